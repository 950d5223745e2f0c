/*
 * Asks for a toolbar name in one text field, which is prefilled with the given name or a
 * translated default and is focused with its text selected. okPressed refuses blank names with an
 * error. close records the text only when the dialog ends with OK, so getToolbarName returns null
 * after cancel.
 */
package com.valtevik.editor.preferences.dialogs;

import com.valtevik.editor.swtutil.BaseDialog;
import com.valtevik.editor.swtutil.SwtUtil;

import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Toolbar name dialog.
 */
public class ToolbarNameDialog extends BaseDialog {

  /**
   * Toolbar name
   */
  private String toolbarName;
  /**
   * Text field for toolbar name.
   */
  private Text nameText;

  /**
   * @param parentShell The parent shell.
   * @param toolbarName The initial toolbar name.
   */
  public ToolbarNameDialog(Shell parentShell, String toolbarName) {
    super(parentShell);
    this.toolbarName = toolbarName;
  }

  /**
   * @see com.valtevik.editor.swtutil.BaseDialog#configureShell(org.eclipse.swt.widgets.Shell)
   */
  @Override
  protected void configureShell(Shell newShell) {
    newShell.setText(messages.getString("Toolbar"));
    super.configureShell(newShell);
  }

  /**
   * @see com.valtevik.editor.swtutil.BaseDialog#createDialogArea(org.eclipse.swt.widgets.Composite)
   */
  @Override
  protected Control createDialogArea(Composite parent) {
    Composite result = (Composite)super.createDialogArea(parent);
    result.setLayout(new GridLayout(2, false));
    
    SwtUtil.createLabel(result, messages.getString("Name") + ":");
    nameText = SwtUtil.createSizedText(result, 350, -1);
    if (toolbarName != null) {
      nameText.setText(toolbarName);
    } else {
      nameText.setText(messages.getString("Toolbar"));
    }
    
    // Deferred with runLater so that focus and selection are applied after the dialog area is
    // built.
    SwtUtil.asyncExec(new Runnable() {
      @Override
      public void run() {
        nameText.setFocus();
        nameText.selectAll();
      }
    });
    
    return result;
  }
  
  @Override
  protected void okPressed() {
    // A name of only whitespace counts as empty, and the error leaves the dialog open.
    if (nameText.getText().trim().length() == 0) {
      SwtUtil.showError(getShell(), messages.getString("Empty_name_not_allowed"));
    } else {
      super.okPressed();
    }
  }
  
  @Override
  public boolean close() {
    // The stored name is the untrimmed text, so " Main " keeps its spaces; any close other than OK
    // yields null.
    if (getReturnCode() == OK) {
      this.toolbarName = nameText.getText();
    } else {
      this.toolbarName = null;
    }
    return super.close();
  }

  /**
   * @return The selected toolbar name or <code>null</code> if the dialog was canceled.
   */
  public String getToolbarName() {
    return toolbarName;
  }
  
  /**
   * @see com.valtevik.editor.swtutil.BaseDialog#getTitleKey()
   */
  @Override
  protected String getTitleKey() {
    return "Toolbar";
  }

  /**
   * @see com.valtevik.editor.swtutil.BaseDialog#getHelpPageID()
   */
  @Override
  public String getHelpPageID() {
    return "no_help_page_id";
  }
}
