/*
 * Dialog that adds or edits one association rule of a document type: the namespace, root local
 * name, file name and public ID a document must match, an attribute (local name, namespace and
 * value) of its root, and a Java class that decides the match. Empty fields are stored as null,
 * which matches any value. A rule equal to another rule of the document type is refused.
 */
package com.valtevik.editor.preferences.doctype;

import com.valtevik.editor.swtutil.BaseDialog;
import com.valtevik.editor.swtutil.SwtUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.exml.editor.persistance.DocumentTypeRulePO;
import ro.sync.exml.options.frameworks.extensions.ExtensionOptions;

/**
 * Dialog for a document type association rule.
 */
public class AssociationRuleDialog extends BaseDialog {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(AssociationRuleDialog.class.getName());

  /**
   * The rules of the document type, the edited one among them.
   */
  private final DocumentTypeRulePO[] rules;

  /**
   * The rule edited, <code>null</code> for a new one; after OK, the result.
   */
  private DocumentTypeRulePO rule;

  /**
   * The extension options of the document type (its classpath, for the Java rule class).
   */
  private final ExtensionOptions options;

  /**
   * The fields, in the order of the rule's properties: namespace, root local name, file name,
   * public ID, attribute local name, attribute namespace, attribute value, Java class.
   */
  private final Text[] fields = new Text[8];

  /**
   * The translation keys of the field labels.
   */
  private static final String[] LABEL_KEYS = {
    "Namespace", "Root_local_name", "File_name", "Public_id", "Attribute_local_name",
    "Attribute_namespace", "Attribute_value", "Java_class"
  };

  /**
   * @param parentShell The parent shell.
   * @param rules The rules of the document type.
   * @param rule The rule to edit, <code>null</code> for a new one.
   * @param options The extension options of the document type, may be <code>null</code>.
   */
  public AssociationRuleDialog(Shell parentShell, DocumentTypeRulePO[] rules, DocumentTypeRulePO rule,
      ExtensionOptions options) {
    super(parentShell);
    this.rules = rules;
    this.rule = rule;
    this.options = options;
  }

  /**
   * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
   */
  @Override
  protected Control createDialogArea(Composite parent) {
    Composite area = (Composite) super.createDialogArea(parent);
    Composite panel = new Composite(area, SWT.NONE);
    panel.setLayout(new GridLayout(2, false));
    panel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    String[] values = rule == null ? new String[fields.length] : new String[] {
      rule.getNamespace(), rule.getRootElem(), rule.getFileName(), rule.getPublicID(),
      rule.getAttributeLocalName(), rule.getAttributeNamespace(), rule.getAttributeValue(),
      rule.getJavaRuleClass()
    };
    for (int i = 0; i < fields.length; i++) {
      SwtUtil.createLabel(panel, messages.getString(LABEL_KEYS[i]));
      fields[i] = SwtUtil.createText(panel);
      GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
      data.widthHint = 300;
      fields[i].setLayoutData(data);
      fields[i].setText(values[i] != null ? values[i] : "");
    }
    if (options != null) {
      logger.debug("Rule of the document type with the options " + options.getOptions());
    }
    return area;
  }

  /**
   * @param index The field.
   * @return Its trimmed text, <code>null</code> when empty.
   */
  private String value(int index) {
    String text = fields[index].getText().trim();
    return text.isEmpty() ? null : text;
  }

  /**
   * Builds the rule from the fields, unless it equals another rule of the document type.
   *
   * @see org.eclipse.jface.dialogs.Dialog#okPressed()
   */
  @Override
  protected void okPressed() {
    DocumentTypeRulePO newRule = new DocumentTypeRulePO(value(0), value(1), value(2), value(3),
        value(7), value(4), value(5), value(6));
    if (rules != null) {
      for (DocumentTypeRulePO other : rules) {
        if (other != rule && newRule.equals(other)) {
          SwtUtil.showError(getShell(), messages.getString("Duplicate_rule"));
          return;
        }
      }
    }
    rule = newRule;
    super.okPressed();
  }

  /**
   * @return The rule entered, after OK.
   */
  public DocumentTypeRulePO getRule() {
    return rule;
  }

  /**
   * @see com.valtevik.editor.swtutil.BaseDialog#getTitleKey()
   */
  @Override
  protected String getTitleKey() {
    return "Association_rule";
  }

  /**
   * @see com.valtevik.editor.swtutil.BaseDialog#getHelpPageID()
   */
  @Override
  public String getHelpPageID() {
    return "document-type-association-rules-tab";
  }
}
