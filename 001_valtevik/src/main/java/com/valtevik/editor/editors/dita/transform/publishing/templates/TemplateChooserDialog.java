/*
 * Dialog that lets the user pick a local template file, filtered to .opt and .zip, and reports the
 * chosen path. A path given to setTemplatePath before opening is stored in templatePath and copied
 * into the file field when the dialog area is built. If the field already exists, it is updated
 * directly. OK stays disabled while the field is empty, rechecked on every path change. Either
 * button resets templatePath and stores the field's path only for OK, so getTemplatePath then
 * yields the chosen path, or null after Cancel.
 */
package com.valtevik.editor.editors.dita.transform.publishing.templates;

import com.valtevik.editor.swtutil.FileChooserField;
import com.valtevik.editor.swtutil.BaseDialog;
import com.valtevik.editor.swtutil.FileChooserCallback;
import com.valtevik.editor.swtutil.SwtUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

import ro.sync.exml.editor.xmleditor.transform.dita.publishing.templates.chooser.TemplateChooser;

/**
 * Local template chooser dialog.
 *
 */
public class TemplateChooserDialog extends BaseDialog implements TemplateChooser {

  /**
   * Field with the template file selection.
   */
  private FileChooserField templateField;

  /**
   * The template path.
   */
  private String templatePath;

  /**
   * Constructor.
   * @param parent The parent shell.
   */
  public TemplateChooserDialog(Shell parent) {
    super(parent);
  }

  /**
   * @see org.eclipse.jface.dialogs.Dialog#configureShell(org.eclipse.swt.widgets.Shell)
   */
  @Override
  protected void configureShell(Shell newShell) {
    super.configureShell(newShell);
    newShell.setText(messages.getString("Choose_custom_skin"));
  }
  
  /**
   * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
   */
  @Override
  protected Control createDialogArea(Composite parent)
  {
    // The cast requires the inherited area to use a GridLayout. It is switched to two columns so
    // the label and the file field share a row.
    Composite base = (Composite) super.createDialogArea(parent);
    ((GridLayout)base.getLayout()).numColumns = 2;
    // Template file.
    SwtUtil.createLabel(base, messages.getString("Template_file") + ": ");
    
    // The path-change hook rechecks the OK button, so choosing a file enables it and clearing the
    // field disables it.
    templateField = new FileChooserField(2, base, (FileChooserCallback) null, new String[] {"*.opt", "*.zip"}, true, true, 38) {
      @Override
      protected void pathChanged() {
        updateOkButton();
      }
    };
    GridData gridData = new GridData(SWT.FILL, SWT.NONE, true, false);
    gridData.widthHint = 350;
    templateField.setLayoutData(gridData);

    // A path preset before the dialog was built is applied here, because the field did not exist
    // when setTemplatePath ran.
    if (templatePath != null) {
      templateField.setPath(templatePath);
    }

    return base;
  }

  /**
   * Enabled the OK button.
   */
  private void updateOkButton() {
    // getButton returns null until createButtonsForButtonBar has run, and the dialog area with its
    // path hook is built before that.
    Button okButton = getButton(OK);
    if (okButton != null) {
      String template = templateField.getPath();
      // A null or empty path disables OK; any non-empty string enables it, and whether the file
      // exists is not checked.
      okButton.setEnabled(template != null && !template.isEmpty());
    }
  }
  
  /**
   * @see org.eclipse.jface.dialogs.Dialog#createButtonsForButtonBar(org.eclipse.swt.widgets.Composite)
   */
  @Override
  protected void createButtonsForButtonBar(Composite parent) {
    // Only these two buttons are created, since the inherited method is not called. updateOkButton
    // runs after they exist, so the initial state reflects any preset path.
    createButton(parent, OK, messages.getString("Ok"), true);
    createButton(parent, CANCEL, messages.getString("Cancel"), false);
    updateOkButton();
  }

  /**
   * @see org.eclipse.jface.dialogs.Dialog#buttonPressed(int)
   */
  @Override
  protected void buttonPressed(int buttonId) {
    // Cleared first so that any button other than OK, such as Cancel, leaves the result null.
    this.templatePath = null;
    if (buttonId== OK) {
      this.templatePath = templateField.getPath();
    } 
    
    // The result is read later through getTemplatePath, since this override only records the path
    // and closes.
    close();
  }
  /**
   * @return The key of the dialog.
   */
  @Override
  protected String getTitleKey()
  {
    return "Choose_custom_publishing_template";
  }
  
  /**
   * @return The help page ID.
   */
  @Override
  public String getHelpPageID()
  {
    // No help page is linked to this dialog.
    return null;
  }
  
  /**
   * Set the template path for the dialog.
   * 
   * @param templatePath The template path.
   */
  public void setTemplatePath(String templatePath) {
    // The field is updated only while it exists and is not disposed. The value is still stored, so
    // createDialogArea can apply it later.
    if (this.templateField != null && !this.templateField.isDisposed()) {
      this.templateField.setPath(templatePath);
    }
    this.templatePath = templatePath;
  }
  
  /**
   * @return The chosen template path.
   */
  public String getTemplatePath() {
    return templatePath;
  }
  
  /**
   * Show the dialog.
   */
  public void show() {
    open();
  }
}
