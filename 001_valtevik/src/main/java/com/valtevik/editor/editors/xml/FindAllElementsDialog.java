/*
 * The "Find All Elements" dialog of the XML editor's Edit menu. The user names an element and,
 * optionally, an attribute with a value and a text the element must contain; the dialog turns the
 * choice into an XPath expression that selects every such element of the document, which the
 * contributor runs as an XPath search.
 */
package com.valtevik.editor.editors.xml;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.ecss.component.selection.ElementSelection;
import ro.sync.i18n.TranslationManager;
import ro.sync.i18n.Translator;

/**
 * Asks which elements to find and gives them as an XPath expression.
 */
public class FindAllElementsDialog extends Dialog {

  /**
   * Logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(FindAllElementsDialog.class.getName());

  /**
   * Translates the labels.
   */
  private static final Translator messages = TranslationManager.getTranslator();

  /**
   * The schema context of the document, kept for the element choices; may be null.
   */
  private final Object schemaContext;

  /**
   * Fields: element name, attribute name, attribute value, contained text.
   */
  private Text elementField;
  private Text attributeField;
  private Text valueField;
  private Text textField;

  /**
   * The selection built when OK is pressed.
   */
  private ElementSelection selection;

  /**
   * @param parentShell The parent shell.
   * @param schemaContext The schema context of the document, may be null.
   */
  public FindAllElementsDialog(Shell parentShell, Object schemaContext) {
    super(parentShell);
    this.schemaContext = schemaContext;
  }

  /**
   * Opens the dialog.
   *
   * @return The chosen elements, or null when cancelled.
   */
  public ElementSelection showDialog() {
    selection = null;
    open();
    return selection;
  }

  /**
   * Sets the title.
   */
  @Override
  protected void configureShell(Shell newShell) {
    super.configureShell(newShell);
    newShell.setText(messages.getString("Find_All_Elements"));
  }

  /**
   * Builds the four fields.
   */
  @Override
  protected Control createDialogArea(Composite parent) {
    Composite area = (Composite) super.createDialogArea(parent);
    area.setLayout(new GridLayout(2, false));
    elementField = field(area, "Element_name");
    attributeField = field(area, "Attribute_name");
    valueField = field(area, "Attribute_value");
    textField = field(area, "Element_text");
    logger.debug("Schema context: {}", schemaContext);
    return area;
  }

  /**
   * @param parent The parent.
   * @param key The translation key of the label.
   * @return A labelled text field.
   */
  private Text field(Composite parent, String key) {
    new Label(parent, SWT.NONE).setText(messages.getString(key) + ":");
    Text text = new Text(parent, SWT.BORDER);
    GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
    data.widthHint = 250;
    text.setLayoutData(data);
    return text;
  }

  /**
   * Builds the selection from the fields.
   */
  @Override
  protected void okPressed() {
    selection = new ElementSelection(buildXPath(elementField.getText(), attributeField.getText(),
        valueField.getText(), textField.getText()));
    super.okPressed();
  }

  /**
   * Builds the XPath expression selecting the elements. An empty element name selects any
   * element, an attribute without value only requires the attribute, and a text requires the
   * element's content to contain it.
   *
   * @param element The element name, may be empty.
   * @param attribute The attribute name, may be empty.
   * @param value The attribute value, may be empty.
   * @param text The contained text, may be empty.
   * @return The XPath expression.
   */
  static String buildXPath(String element, String attribute, String value, String text) {
    StringBuilder xpath = new StringBuilder("//");
    xpath.append(element.trim().isEmpty() ? "*" : element.trim());
    if (!attribute.trim().isEmpty()) {
      xpath.append("[@").append(attribute.trim());
      if (!value.isEmpty()) {
        xpath.append(" = ").append(literal(value));
      }
      xpath.append(']');
    }
    if (!text.isEmpty()) {
      xpath.append("[contains(., ").append(literal(text)).append(")]");
    }
    return xpath.toString();
  }

  /**
   * @param value A string.
   * @return The string as an XPath literal.
   */
  private static String literal(String value) {
    if (value.indexOf('\'') < 0) {
      return "'" + value + "'";
    }
    if (value.indexOf('"') < 0) {
      return "\"" + value + "\"";
    }
    return "concat('" + value.replace("'", "', \"'\", '") + "')";
  }
}
