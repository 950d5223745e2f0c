/*
 * Dialog that adds or edits a user-defined editor variable of the Custom editor variables page:
 * its name (used as ${name}), its value and a short description. The name may not be empty nor
 * hold characters that end a variable reference.
 */
package com.valtevik.editor.preferences;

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

import ro.sync.util.editorvars.UserEditorVariablePO;

/**
 * Dialog for a user-defined editor variable.
 */
public class VariableEditDialog extends BaseDialog {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(VariableEditDialog.class.getName());

  /**
   * The variable edited, <code>null</code> for a new one; after OK, the result.
   */
  private UserEditorVariablePO variable;

  /**
   * The name field.
   */
  private Text nameText;

  /**
   * The value field.
   */
  private Text valueText;

  /**
   * The description field.
   */
  private Text descriptionText;

  /**
   * @param parentShell The parent shell.
   * @param variable The variable to edit, <code>null</code> to create one.
   */
  public VariableEditDialog(Shell parentShell, UserEditorVariablePO variable) {
    super(parentShell);
    this.variable = variable;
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
    SwtUtil.createLabel(panel, messages.getString("Name"));
    nameText = createField(panel);
    SwtUtil.createLabel(panel, messages.getString("Value"));
    valueText = createField(panel);
    SwtUtil.createLabel(panel, messages.getString("Description"));
    descriptionText = createField(panel);
    if (variable != null) {
      nameText.setText(valueOf(variable.getVarName()));
      valueText.setText(valueOf(variable.getVarValue()));
      descriptionText.setText(valueOf(variable.getVarShortDescription()));
    }
    return area;
  }

  /**
   * @param value A value, may be <code>null</code>.
   * @return The value, an empty string for <code>null</code>.
   */
  private static String valueOf(String value) {
    return value != null ? value : "";
  }

  /**
   * @param panel The panel.
   * @return A text field that fills its row.
   */
  private Text createField(Composite panel) {
    Text text = SwtUtil.createText(panel);
    GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
    data.widthHint = 300;
    text.setLayoutData(data);
    return text;
  }

  /**
   * Builds the variable from the fields, unless the name is empty or holds "$", "{" or "}".
   *
   * @see org.eclipse.jface.dialogs.Dialog#okPressed()
   */
  @Override
  protected void okPressed() {
    String name = nameText.getText().trim();
    if (name.isEmpty() || name.matches(".*[${}\\s].*")) {
      SwtUtil.showError(getShell(), messages.getString("Invalid_variable_name") + ": " + name);
      return;
    }
    variable = new UserEditorVariablePO(name, valueText.getText(), descriptionText.getText().trim());
    logger.debug("Editor variable " + name);
    super.okPressed();
  }

  /**
   * @return The variable entered, after OK.
   */
  public UserEditorVariablePO getVariable() {
    return variable;
  }

  /**
   * @see com.valtevik.editor.swtutil.BaseDialog#getTitleKey()
   */
  @Override
  protected String getTitleKey() {
    return "Editor_variables";
  }

  /**
   * @see com.valtevik.editor.swtutil.BaseDialog#getHelpPageID()
   */
  @Override
  public String getHelpPageID() {
    return "preferences-custom-editor-variables";
  }
}
