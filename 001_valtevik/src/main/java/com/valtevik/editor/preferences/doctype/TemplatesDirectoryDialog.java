/*
 * Dialog for entering one directory path, which can be typed directly, picked through a directory
 * chooser, or built with editor variables from a toolbar button. The text field's modify listener
 * copies the trimmed text into chosenDirectory on every change, and getDirectory returns that
 * value after the dialog closes. setDirectory and setShowVariablesButton take effect only when
 * called before the dialog area is created, because createDialogArea reads them once. The two
 * toolbar images are created with the dialog and disposed in close.
 */
package com.valtevik.editor.preferences.doctype;

import com.valtevik.editor.swtutil.BaseDialog;
import com.valtevik.editor.swtutil.DirectoryChooser;
import com.valtevik.editor.swtutil.Icons;
import com.valtevik.editor.swtutil.SwtUtil;
import com.valtevik.editor.util.VariableInserter;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import ro.sync.util.editorvars.EditorVariableContext;
import ro.sync.util.editorvars.EditorVariables;

public class TemplatesDirectoryDialog extends BaseDialog {
  
 
  /**
   * Selected folder.
   */
  private String chosenDirectory = null;

  /**
   * Created together with the dialog instance and disposed in close, along with the variables
   * icon.
   */
  private Image browseIcon = Icons.BROWSE.createImage();

  private Image variablesIcon = Icons.INSERT_VARIABLES.createImage();

  /**
   * Initial directory path.
   */
  private String initialDirectory = "";

  /**
   * The editor variable context, used to reduce the chosen paths.
   */
  private final EditorVariableContext variableContext;

  private String dialogTitle;
  
  /**
   * Insertion flags passed to the editor variables inserter.
   */
  private int insertFlags;

  private boolean showVariablesButton = true;

  /**
   * Constructor.
   * 
   * @param parentShell Parent shell.
   */
  public TemplatesDirectoryDialog(Shell parentShell, String dialogTitle, EditorVariableContext variableContext, int insertFlags) {
    super(parentShell, true, true);
    this.dialogTitle = dialogTitle;
    this.variableContext = variableContext;
    this.insertFlags = insertFlags;
  }

  
  /**
   * @see org.eclipse.jface.window.Window#configureShell(org.eclipse.swt.widgets.Shell)
   */
  @Override
  protected void configureShell(Shell shell) {
    // The caller's title is set on the shell before the superclass configures it.
    shell.setText(dialogTitle);
    super.configureShell(shell);
  }

  @Override
  protected Control createDialogArea(Composite parent) {
    Composite composite = (Composite) super.createDialogArea(parent);
    // Three columns: the label, the text field and a toolbar holding the buttons.
    composite.setLayout(new GridLayout(3, false));
    
    SwtUtil.createLabel(composite, messages.getString("Directory") + ": ");

    final Text textField = SwtUtil.createText(composite);
    GridData layoutData = new GridData(SWT.FILL, SWT.NONE, true, false);
    layoutData.widthHint = 250;
    layoutData.verticalAlignment = SWT.CENTER;
    textField.setLayoutData(layoutData);

    textField.addModifyListener(new ModifyListener() {
      @Override
      public void modifyText(ModifyEvent e) {
        // Trimmed here, so getDirectory never returns surrounding whitespace; the field stays null
        // until the text first changes.
        chosenDirectory = textField.getText().trim();
      }
    });

    // Set after the listener is attached, so a non-empty initial path is copied into
    // chosenDirectory even if the user changes nothing.
    textField.setText(initialDirectory);

    final ToolBar toolBar = new ToolBar(composite, SWT.FLAT | SWT.HORIZONTAL);

    // Read once while the area is built, so the flag must be set before the dialog opens.
    if (showVariablesButton) {
      final ToolItem insertVariables = new ToolItem(toolBar, SWT.PUSH);
      insertVariables.setImage(variablesIcon);
      insertVariables.setToolTipText(messages.getString("Insert_editor_variables"));
      insertVariables.addSelectionListener(new SelectionAdapter() {
        @Override
        public void widgetSelected(SelectionEvent e) {
          // The variable chooser is placed at the toolbar item and inserts into the text field
          // according to insertFlags.
          VariableInserter.insertVariable(VariableInserter.getItemPosition(toolBar, insertVariables), textField, insertFlags);
        };
      });
    }

    final ToolItem browseItem = new ToolItem(toolBar, SWT.PUSH);
    browseItem.setImage(browseIcon);
    browseItem.setToolTipText(messages.getString("Browse_for_local_directory"));
    browseItem.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        DirectoryDialog fileDialog = new DirectoryChooser(TemplatesDirectoryDialog.this.getShell(), SWT.NONE);
        fileDialog.setMessage(messages.getString("Browse_for_local_directory"));
        fileDialog.setText(messages.getString("Open"));
        String selected = fileDialog.open();

        // A cancelled chooser returns null and leaves the field unchanged.
        if (selected != null) {
          Object variable = null;
          String selectedReduced;
          // The absolute path picked is reduced: relative to the variable context when one exists,
          // otherwise to the frameworks-relative form from EditorVariables.
          if (variableContext != null) {
            selectedReduced = variableContext.makeRelative(selected);
          } else {
            selectedReduced = EditorVariables.makeFileRelative2Frameworks(selected);
          }
          // Setting the text fires the modify listener, which stores the reduced path as the
          // dialog's result.
          textField.setText(selectedReduced);
        }
      }
    });

    return composite;
  }

  @Override
  public boolean close() {
    // The images belong to this dialog rather than to a widget, so they are released here before
    // the shell closes.
    browseIcon.dispose();
    variablesIcon.dispose();
    return super.close();
  }

  /**
   * @return the directory
   */
  public String getDirectory() {
    // Null if the field never changed, otherwise its trimmed text, which may be empty;
    // DirectoryListPanel treats null and empty alike as no choice.
    return chosenDirectory;
  }

  /**
   * @param directory the initial directory to set
   */
  public void setDirectory(String directory) {
    this.initialDirectory = directory;
  }


  @Override
  protected String getTitleKey() {
    return "Choose_templates_directory";
  }


  @Override
  public String getHelpPageID() {
    return "preferences-editor-document-templates";
  }


  /**
   * Whether the insert variables button will be visible. 
   * 
   * @param showVariablesButton The condition.
   */
  public void setShowVariablesButton(boolean showVariablesButton) {
    this.showVariablesButton = showVariablesButton;
  }

}
