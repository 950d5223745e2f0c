package com.valtevik.editor.preferences.dialogs;

import com.valtevik.editor.swtutil.BaseDialog;
import com.valtevik.editor.swtutil.SwtUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * A dialog which specifies the menu properties.
 * 
 *
 */
public class MenuBarDialog extends BaseDialog {
  
  /**
   * Specifies the menu's name. 
   */
  private String name;
  
  /**
   * Specifies the accessKey. 
   */
  private String accessKey;
  
  /**
   * Specifies the path of a menu icon.
   */
  private String iconPath;
  
  /**
   * This object is used to choose the icon. 
   */
  private IconChooser iconChooser;
  
  /**
   * Used to resolve variables found in the icon location.
   */
  private final ro.sync.util.editorvars.EditorVariableContext variableResolver;
  
  /**
   * Signals the fact that the promote action option is show.
   */
  private boolean showPromoteOption;
  
  /**
   * Flag signaling that actions in the table context menu must be promoted 
   * in the contextual menu.
   */
  protected boolean promoteActionsInTableContext = false;

  /**
   * Constructor.
   * 
   * @param parentShell The shell.
   */
  public MenuBarDialog(Shell parentShell, ro.sync.util.editorvars.EditorVariableContext resolver) {
    // The setters must be called before open(), because createDialogArea() reads the fields once.
    super(parentShell);
    this.variableResolver = resolver;
  }

  /**
   * @see org.eclipse.jface.window.Window#configureShell(org.eclipse.swt.widgets.Shell)
   */
  protected void configureShell(Shell newShell) {
    newShell.setText(messages.getString("Menu_bar"));
    super.configureShell(newShell);
  }
  
  @Override
  protected Control createDialogArea(Composite parent) {
    Composite composite = (Composite) super.createDialogArea(parent);
    
    // Four columns: the name row takes two, the access key the other two, and the icon chooser and
    // checkbox span three after their label.
    GridLayout layout = new GridLayout(4, false);
    composite.setLayout(layout);

    // Creates the widgets where the user inputs the name.
    SwtUtil.createLabel(composite, messages.getString("Name") + ":");
    final Text nameText = SwtUtil.createText(composite);
    GridData gridData = new GridData(SWT.FILL, 0, true, false);
    gridData.widthHint = 150;
    gridData.verticalIndent = 3;
    nameText.setLayoutData(gridData);
    
    if (name != null) {
      // Sets an existing name.
      nameText.setText(name);
    } else {
      nameText.setText("");
    }
    
    // Adds a listener which is notified when the name changes.
    nameText.addModifyListener(new ModifyListener() {
      @Override
      public void modifyText(ModifyEvent e) {
        name = nameText.getText();
      }
    });
    
    // Creates the widgets where the user inputs the access key.
    SwtUtil.createLabel(composite, messages.getString("Menu_access_key") + ":");
    // Create one character wide textbox.
    final Text accessKeyLetterText = new Text(composite, SWT.BORDER){

      // SWT rejects subclasses of its widgets unless this check is overridden.
      @Override
      protected void checkSubclass() {
        // Disable the check that prevents subclassing of SWT components
      }
      
      // Text passed through insert() replaces the whole content with its first character:
      // inserting "Fi" leaves "F". setText() bypasses this, so a longer preset key shows in full.
      @Override
      public void insert(String string) {
        super.setText("");
        
        // An empty insert just clears the field.
        if (string.length() > 0) {
          super.insert(string.substring(0,1));
        }
      } 
    };
    gridData = new GridData(0, 0, false, false);
    gridData.widthHint = 30;
    gridData.verticalIndent = 3;
    accessKeyLetterText.setLayoutData(gridData);
    
    if (accessKey != null) {
      // Sets an existing access key.
      accessKeyLetterText.setText(accessKey);
    } else {
      accessKeyLetterText.setText("");
    }
    
    // Like the name, the access key follows every edit, whatever way the dialog closes.
    accessKeyLetterText.addModifyListener(new ModifyListener() {
      @Override
      public void modifyText(ModifyEvent e) {
        accessKey = accessKeyLetterText.getText();
      }
    });
    
    SwtUtil.createLabel(composite, messages.getString("Menu_icon") + ": ");
    
    // Creates the icon chooser.
    iconChooser = new IconChooser(composite, true, variableResolver);
    gridData = new GridData(SWT.FILL, 0, true, false);
    gridData.horizontalSpan = 3;
    gridData.verticalIndent = 3;
    iconChooser.setLayoutData(gridData);
    
    // If there is an icon location, display it.
    if (iconPath != null) {
      iconChooser.setIconPath(iconPath);
    }
    
    // The checkbox appears only if setShowPromoteOption(true) was called before open(). Otherwise
    // the preset flag is returned unchanged.
    if(showPromoteOption){
      final Button button = SwtUtil.createCheckBox(composite, messages.getString("Menu_promote_actions_in_table_context"));
      button.setSelection(promoteActionsInTableContext);
      button.addSelectionListener(new SelectionListener() {
        public void widgetSelected(SelectionEvent e) {
          promoteActionsInTableContext = button.getSelection();
        }
        // Default selection is handled like normal selection, so every path keeps the flag in sync
        // with the checkbox.
        public void widgetDefaultSelected(SelectionEvent e) {
          promoteActionsInTableContext = button.getSelection();
        }
      });
      gridData = new GridData(SWT.FILL, 0, true, false);
      gridData.verticalIndent = 3;
      gridData.horizontalSpan = 3;
      button.setLayoutData(gridData);
    }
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
  public boolean close() {
    // Read before super.close() disposes the chooser. This happens on every close, cancel
    // included.
    iconPath = iconChooser.getIconPath();
    return super.close();
  }
  
  /**
   * @return Specifies the name.
   */
  public String getName() {
    return name;
  }
  
  /**
   * Set the menu description's name.
   * 
   * @param name The name.
   */
  public void setName(String name) {
    this.name = name;
  }
  
  /**
   * Set the menu description's promote table context actions flag.
   * 
   * @param promoteActionsInTableContext True to signal the fact that the actions inside the
   * table context menu should be promoted directly in the menu.
   */
  public void setPromoteActionsInTableContext(boolean promoteActionsInTableContext) {
    this.promoteActionsInTableContext = promoteActionsInTableContext;
  }
  
  /**
   * @return Whether actions inside the table context menu should be promoted directly in the
   * menu.
   */
  public boolean isPromoteActionsInTableContext() {
    return promoteActionsInTableContext;
  }
  
  /**
   * Signals the fact that the promote action option is show.
   * @param showPromoteOption The fact that the promote action option is show or not.
   */
  public void setShowPromoteOption(boolean showPromoteOption) {
    // Takes effect only if called before the dialog area is created.
    this.showPromoteOption = showPromoteOption;
  }
  
  /**
   * @return Specifies the icon path.
   */
  public String getIconPath() {
    return iconPath;
  }

  /**
   * Set the menu description's icon path.
   * 
   * @param iconPath The icon path.
   */
  public void setIconPath(String iconPath) {
    this.iconPath = iconPath;
  }

  /**
   * @return Specifies the access key.
   */
  public String getAccessKey() {
    return accessKey;
  }

  /**
   * Set the menu description's access key.
   * 
   * @param accessKey The access key.
   */
  public void setAccessKey(String accessKey) {
    this.accessKey = accessKey;
  }

  /**
   * @see com.valtevik.editor.swtutil.BaseDialog#getTitleKey()
   */
  @Override
  protected String getTitleKey() {
    return "Menu_bar";
  }

  /**
   * Return the ID of the help page associated with this component.
   */
  @Override
  public String getHelpPageID() {
    return "dg-configuring-author-menu";
  }
}
