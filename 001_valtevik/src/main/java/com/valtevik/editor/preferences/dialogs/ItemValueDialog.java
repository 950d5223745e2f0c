/*
 * Lets the user edit one value in a UrlChooserField. The caller chooses the shell title, the
 * option strings passed to the field, whether editing is allowed and whether editor variables are
 * available. createDialogArea shows the starting value and then clears the field, and okPressed
 * stores the trimmed entry. As a result, getValue returns the new text after OK and null after
 * cancel.
 */
package com.valtevik.editor.preferences.dialogs;

import com.valtevik.editor.swtutil.ExtendedDialog;

import com.valtevik.editor.editors.xml.UrlChooserField;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

import ro.sync.util.editorvars.EditorVariableContext;

/**
 * The dialog responsible for allowing to change the item's value.
 */
public class ItemValueDialog extends ExtendedDialog {
  /**
   * The URI field used for editing the value.
   */
  private UrlChooserField valueEditor;
  /**
   * The value.
   */
  private String value;
  /**
   * The options.
   */
  private String[] options;
  /**
   * The title.
   */
  private String title;
  /**
   * <code>true</code> if the value is editable, <code>false</code> otherwise.
   */
  private boolean allowEditing;
  
  /**
   * Help title.
   */
  private final String helpTitle;
  
  /**
   * Editor variables, may be <code>null</code>.
   */
  private final EditorVariableContext editorVariables;
  
  /**
   * Constructor.
   * 
   * @param parent The parent shell.
   * @param value The value to edit.
   * @param options The options.
   * @param title The title.
   * @param helpTitle The help title.
   * @param allowEditing <code>true</code> if the value is editable, <code>false</code> otherwise.
   * @param editorVariables Editor variables, may be <code>null</code>.
   */
  public ItemValueDialog(Shell parent, String value, String[] options, String title, String helpTitle, boolean allowEditing, EditorVariableContext editorVariables) {
    super(parent);
    this.value = value;
    this.options = options;
    this.title = title;
    this.helpTitle = helpTitle;
    this.allowEditing = allowEditing;
    this.editorVariables = editorVariables;
  }

  /**
   * @see com.valtevik.editor.swtutil.ExtendedDialog#getHelpTitle()
   */
  @Override
  protected String getHelpTitle() {
    return helpTitle;
  }

  /**
   * @return Gets the value.
   */
  public String getValue() {
    return value;
  }
  
  /**
   * @see com.valtevik.editor.swtutil.BaseDialog#configureShell(org.eclipse.swt.widgets.Shell)
   */
  @Override
  protected void configureShell(Shell newShell) {
    newShell.setText(title);
    super.configureShell(newShell);
  }

  /**
   * @see com.valtevik.editor.swtutil.BaseDialog#createDialogArea(org.eclipse.swt.widgets.Composite)
   */
  @Override
  protected Control createDialogArea(Composite parent) {
    Composite result = (Composite)super.createDialogArea(parent);
    result.setLayout(new GridLayout(5, false));
    
    // The integer argument depends only on whether editor variables are present, and allowEditing
    // is the only flag the caller controls.
    valueEditor = new UrlChooserField(
        result,
        null,
        options,
        editorVariables != null ? 35 : 1, true, allowEditing, true, editorVariables);
    valueEditor.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
    
    if (value != null) {
      valueEditor.setUrl(value);
      // Clearing the field here makes a cancelled dialog report null instead of the starting
      // value.
      value = null;
    } else {
      valueEditor.setUrl("");
    }
    
    return result;
  }
  
  @Override
  protected void okPressed() {
    String enteredValue = valueEditor.getUrl();
    // An entry that is null, empty or only whitespace leaves the dialog open with no message. For
    // example, "  " keeps it open, while " a.xml " is stored as "a.xml".
    if (enteredValue != null && enteredValue.trim().length() > 0) {
      value = enteredValue.trim();
      super.okPressed();
    }
  }
}
