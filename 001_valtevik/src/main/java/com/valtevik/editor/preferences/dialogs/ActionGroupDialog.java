/*
 * Collects an action group's name and its large and small icon paths. The constructor stores the
 * initial values, and createDialogArea builds a two-column grid of labels and inputs filled from
 * them. okPressed refuses a blank name, and close either copies the widget contents back into the
 * fields or sets them to null. Callers read the getters after open returns, so they see the values
 * stored by the last close, not live edits.
 */
package com.valtevik.editor.preferences.dialogs;

import com.valtevik.editor.swtutil.BaseDialog;
import com.valtevik.editor.swtutil.SwtUtil;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * dialog for inserting and editing an action group
 *
 */
public class ActionGroupDialog extends BaseDialog {
  
  /**
   * Hold the initial values until close, then either the confirmed values or null; the getters
   * return these fields, never the widget contents.
   */
  private String name;
  private String largeIconPath;
  private String smallIconPath;
  private Text nameText;
  private IconChooser largeIconChooser;
  private IconChooser smallIconChooser;

  /** 
   * Variable resolver passed to the icon choosers.
   */
  private final ro.sync.util.editorvars.EditorVariableContext variableResolver;

  
  /**
   * Any initial value may be null: a null name is shown as a default text, and a null icon path
   * leaves its chooser unset.
   */
  public ActionGroupDialog(Shell parentShell, String initialGroupName, String initialLargeIconPath,
      String initialSmallIconPath, ro.sync.util.editorvars.EditorVariableContext resolver) {
    super(parentShell);
    this.name = initialGroupName;
    this.largeIconPath = initialLargeIconPath;
    this.smallIconPath = initialSmallIconPath;
    this.variableResolver = resolver;
  }
  
  protected void configureShell(Shell newShell) {
    newShell.setText(messages.getString("Actions_group"));
    super.configureShell(newShell);
  }
  
  @Override
  protected Control createDialogArea(Composite parent) {
    Composite composite = (Composite) super.createDialogArea(parent);
    
    GridLayout layout = new GridLayout(2, false);
    composite.setLayout(layout);

    SwtUtil.createLabel(composite, messages.getString("Name") + ":");
    nameText = SwtUtil.createSizedText(composite, 350, -1);
    if (name != null) {
      nameText.setText(name);
    } else {
      nameText.setText("New action group");
    }
    
    SwtUtil.createLabel(composite, messages.getString("Large_icon"));
    largeIconChooser = new IconChooser(composite, false, variableResolver);
    GridData largeIconLayoutData =  new GridData(SWT.FILL, 0, true, false);
    largeIconChooser.setLayoutData(largeIconLayoutData);
    if (largeIconPath != null) {
      largeIconChooser.setIconPath(largeIconPath);
    }
    
    SwtUtil.createLabel(composite, messages.getString("Small_icon"));
    smallIconChooser = new IconChooser(composite, false, variableResolver);
    GridData smallIconLayoutData =  new GridData(SWT.FILL, 0, true, false);
    smallIconChooser.setLayoutData(smallIconLayoutData);
    if (smallIconPath != null) {
      smallIconChooser.setIconPath(smallIconPath);
    }
    
    // Deferred so focus and selection are applied after the dialog area is built; selecting all
    // lets typing replace the default name at once.
    SwtUtil.asyncExec(new Runnable() {
      @Override
      public void run() {
        nameText.setFocus();
        nameText.selectAll();
      }
    });

    return composite;
  }
  
  @Override
  protected void okPressed() {
    // Only an empty or whitespace-only name is rejected, and the error keeps the dialog open; an
    // accepted name is stored untrimmed, so " tools " keeps its spaces.
    if (nameText.getText().trim().length() == 0) {
      SwtUtil.showError(getShell(), messages.getString("Empty_name_not_allowed"));
    } else {
      super.okPressed();
    }
  }
  
  @Override
  public boolean close() {
    // Runs on every way the dialog closes, so a cancelled dialog resets all three values to null
    // and callers can tell cancel from OK by a null name.
    if (getReturnCode() == Window.OK) {
      name = nameText.getText();
      largeIconPath = largeIconChooser.getIconPath();
      smallIconPath = smallIconChooser.getIconPath();
    } else {
      name = null;
      largeIconPath = null;
      smallIconPath = null;
    }
    return super.close();
  }
  
  public String getName() {
    return name;
  }
  
  public String getLargeIconPath() {
    return largeIconPath;
  }

  public String getSmallIconPath() {
    return smallIconPath;
  }

  @Override
  protected String getTitleKey() {
    return "Actions_group";
  }
  
  /**
   * Return the ID of the help page associated with this dialog.
   */
  @Override
  public String getHelpPageID() {
    return "dg-configure-toolbar";
  }
  
}
