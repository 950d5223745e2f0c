/*
 * Dialog that edits one content completion item of a document type: the alias shown instead of
 * the action's name, the places the item is offered (0 content completion, 1 element insert
 * menus, 2 elements view, 3 entities view, as in RemoveItemDialog), whether it replaces an
 * element proposal (the element's name and namespace) and whether it is shown only where that
 * element is allowed. After OK the getters return the edited values; otherwise those of the item.
 */
package com.valtevik.editor.preferences.dialogs;

import com.valtevik.editor.swtutil.BaseDialog;
import com.valtevik.editor.swtutil.SwtUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import ro.sync.ecss.persistance.ActionPO;
import ro.sync.ecss.persistance.ContextItemPO;
import ro.sync.exml.options.frameworks.OptionsContext;
import ro.sync.options.SerializableList;

/**
 * Dialog for a content completion item.
 */
public class ContextItemDialog extends BaseDialog {

  /**
   * The translation keys of the places an item is offered, by their codes.
   */
  private static final String[] TARGET_KEYS = {
    "Content_completion_window", "Element_insert_menus", "Elements_View", "Entities_view"
  };

  /**
   * The action of the item, may be <code>null</code>.
   */
  private final ActionPO action;

  /**
   * Formats the labels.
   */
  private final OptionsContext optionsContext;

  /**
   * The alias.
   */
  private String alias;

  /**
   * The codes of the places the item is offered.
   */
  private SerializableList<Integer> targets;

  /**
   * <code>true</code> if the item replaces an element proposal.
   */
  private boolean useReplaceElementName;

  /**
   * The name of the element whose proposal the item replaces.
   */
  private String replacementFor;

  /**
   * The namespace of that element.
   */
  private String replacedElementNs;

  /**
   * <code>true</code> if the item is offered only where the element is allowed.
   */
  private boolean displayOnlyWhenElementAllowed;

  /**
   * The alias field.
   */
  private Text aliasText;

  /**
   * The place checkboxes, by their codes.
   */
  private final Button[] targetCheckboxes = new Button[TARGET_KEYS.length];

  /**
   * The "replaces an element" checkbox.
   */
  private Button replaceCheckbox;

  /**
   * The replaced element field.
   */
  private Text replacementText;

  /**
   * The replaced element namespace field.
   */
  private Text namespaceText;

  /**
   * The "only where allowed" checkbox.
   */
  private Button onlyWhenAllowedCheckbox;

  /**
   * @param parentShell The parent shell.
   * @param action The action of the item, may be <code>null</code>.
   * @param item The item.
   * @param optionsContext Formats the labels, may be <code>null</code>.
   */
  public ContextItemDialog(Shell parentShell, ActionPO action, ContextItemPO item, OptionsContext optionsContext) {
    super(parentShell);
    this.action = action;
    this.optionsContext = optionsContext != null ? optionsContext : new OptionsContext();
    this.alias = item.getAlias();
    this.targets = item.getTargets() != null ? item.getTargets() : new SerializableList<Integer>();
    this.useReplaceElementName = item.getUseReplaceElementName();
    this.replacementFor = item.getReplacementFor();
    this.replacedElementNs = item.getReplacedElementNs();
    this.displayOnlyWhenElementAllowed = item.getDisplayOnlyWhenElementAllowed();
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

    SwtUtil.createLabel(panel, messages.getString("Action") + ":");
    SwtUtil.createLabel(panel, optionsContext.formatLabel(action != null ? action.getName() : ""));
    SwtUtil.createLabel(panel, messages.getString("Alias") + ":");
    aliasText = createField(panel, alias);

    for (int i = 0; i < TARGET_KEYS.length; i++) {
      targetCheckboxes[i] = SwtUtil.createCheckBox(panel, messages.getString(TARGET_KEYS[i]));
      targetCheckboxes[i].setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
      targetCheckboxes[i].setSelection(targets.contains(Integer.valueOf(i)));
    }

    replaceCheckbox = SwtUtil.createCheckBox(panel, messages.getString("Replace_element_proposal"));
    replaceCheckbox.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
    replaceCheckbox.setSelection(useReplaceElementName);
    SwtUtil.createLabel(panel, messages.getString("Element_name") + ":");
    replacementText = createField(panel, replacementFor);
    SwtUtil.createLabel(panel, messages.getString("Namespace") + ":");
    namespaceText = createField(panel, replacedElementNs);
    onlyWhenAllowedCheckbox = SwtUtil.createCheckBox(panel, messages.getString("Display_only_when_element_allowed"));
    onlyWhenAllowedCheckbox.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
    onlyWhenAllowedCheckbox.setSelection(displayOnlyWhenElementAllowed);

    replaceCheckbox.addListener(SWT.Selection, e -> updateEnabled());
    updateEnabled();
    return area;
  }

  /**
   * The element fields apply only to an item that replaces an element proposal.
   */
  private void updateEnabled() {
    boolean replace = replaceCheckbox.getSelection();
    replacementText.setEnabled(replace);
    namespaceText.setEnabled(replace);
    onlyWhenAllowedCheckbox.setEnabled(replace);
  }

  /**
   * @param panel The panel.
   * @param value The initial text, may be <code>null</code>.
   * @return A text field that fills its row.
   */
  private static Text createField(Composite panel, String value) {
    Text text = SwtUtil.createText(panel);
    GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
    data.widthHint = 250;
    text.setLayoutData(data);
    text.setText(value != null ? value : "");
    return text;
  }

  /**
   * @param text A field.
   * @return Its trimmed text, <code>null</code> when empty.
   */
  private static String valueOf(Text text) {
    String value = text.getText().trim();
    return value.isEmpty() ? null : value;
  }

  /**
   * Reads the fields back.
   *
   * @see org.eclipse.jface.dialogs.Dialog#okPressed()
   */
  @Override
  protected void okPressed() {
    alias = valueOf(aliasText);
    SerializableList<Integer> newTargets = new SerializableList<Integer>();
    for (int i = 0; i < targetCheckboxes.length; i++) {
      if (targetCheckboxes[i].getSelection()) {
        newTargets.add(Integer.valueOf(i));
      }
    }
    targets = newTargets;
    useReplaceElementName = replaceCheckbox.getSelection();
    replacementFor = valueOf(replacementText);
    replacedElementNs = valueOf(namespaceText);
    displayOnlyWhenElementAllowed = onlyWhenAllowedCheckbox.getSelection();
    super.okPressed();
  }

  /** @return The alias, <code>null</code> for none. */
  public String getAlias() {
    return alias;
  }

  /** @return The codes of the places the item is offered. */
  public SerializableList<Integer> getTargets() {
    return targets;
  }

  /** @return <code>true</code> if the item replaces an element proposal. */
  public boolean getUseReplaceElementName() {
    return useReplaceElementName;
  }

  /** @return The name of the replaced element. */
  public String getReplacementFor() {
    return replacementFor;
  }

  /** @return The namespace of the replaced element. */
  public String getReplacedElementNs() {
    return replacedElementNs;
  }

  /** @return <code>true</code> if the item is offered only where the element is allowed. */
  public boolean getDisplayOnlyWhenElementAllowed() {
    return displayOnlyWhenElementAllowed;
  }

  /**
   * @see com.valtevik.editor.swtutil.BaseDialog#getTitleKey()
   */
  @Override
  protected String getTitleKey() {
    return "Content_completion";
  }

  /**
   * @see com.valtevik.editor.swtutil.BaseDialog#getHelpPageID()
   */
  @Override
  public String getHelpPageID() {
    return "the-content-completion-tab";
  }
}
