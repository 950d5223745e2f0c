/*
 * Shows an argument's name, description and type read-only and lets the user pick or type its
 * value, with the input widget chosen by the descriptor's numeric type. Type 3 gets a
 * single-selection list of the allowed values, type 2 an XML expression editor with typed content
 * assist, and every other type a plain source editor. Types 0 and 1 also get a toolbar button for
 * inserting editor variables. okPressed reads whichever widget was built into the value field, and
 * getValue returns it after the dialog closes.
 */
package com.valtevik.editor.preferences.dialogs;

import com.valtevik.editor.editors.completion.CompletionProcessorBase;
import com.valtevik.editor.editors.contentassist.ContentAssistProvider;
import com.valtevik.editor.editors.xml.XMLExpressionEditor;
import com.valtevik.editor.swtutil.BaseDialog;
import com.valtevik.editor.swtutil.Icons;
import com.valtevik.editor.swtutil.SwtUtil;
import com.valtevik.editor.sourceviewer.SourceEditor;
import com.valtevik.editor.util.VariableInserter;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

import org.eclipse.jface.text.IUndoManager;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import ro.sync.contentcompletion.ContentCompletionProcessor;
import ro.sync.contentcompletion.providers.TypedProposalsProvider;
import ro.sync.ecss.extensions.api.ArgumentDescriptor;

/**
 * Dialog used for editing the value of an argument.
 * 
 *
 */
public class ArgumentValueDialog extends BaseDialog {

  /**
   * Editor used for editing the value.
   */
  private SourceViewer editor;
  
  /**
   * List used for selecting the value (used for arguments of type 3).
   */
  private List allowedValuesList;
  
  /**
   * Copied from the descriptor in the constructor. It decides which widgets exist, so
   * allowedValuesList is created only for type 3 and editor only for the other types.
   */
  private int argumentType;

  /**
   * The descriptor for the edited argument
   */
  private ArgumentDescriptor descriptor;

  /**
   * Initial value to be displayed in the editor
   */
  private String initialValue;

  /**
   * Stays null until OK is pressed, so a cancelled dialog reports null from getValue.
   */
  private String value = null;

  
  /**
   * The descriptor must be non-null because its type is read here. initialValue may be null, in
   * which case the descriptor's default value is shown instead.
   */
  public ArgumentValueDialog(Shell parentShell, ArgumentDescriptor descriptor, String initialValue) {
    super(parentShell);
    this.descriptor = descriptor;
    this.initialValue = initialValue;
    this.argumentType = descriptor.getType();
  }

  protected void configureShell(Shell newShell) {
    newShell.setText(messages.getString("Edit_argument_value"));
    super.configureShell(newShell);
  }
  
  @Override
  protected Control createDialogArea(Composite parent) {
    Composite composite = (Composite) super.createDialogArea(parent);
    GridLayout layout = new GridLayout(2, false);
    composite.setLayout(layout);

    SwtUtil.createLabel(composite, messages.getString("Name") + ":");
    final Text nameText = SwtUtil.createText(composite);
    nameText.setEditable(false);
    nameText.setBackground(composite.getBackground());
    nameText.setText(descriptor.getName());

    Label descriptionLabel = SwtUtil.createLabel(composite, messages.getString("Description") + ":");
    descriptionLabel.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, true));
    // Multi-line and scrollable with a 60-pixel height hint, so a long description wraps inside a
    // 430-pixel width hint instead of stretching the dialog.
    final Text descriptionText = new Text(composite, SWT.MULTI | SWT.WRAP | SWT.V_SCROLL | SWT.BORDER);
    descriptionText.setEditable(false);
    descriptionText.setBackground(composite.getBackground());
    GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
    gridData.heightHint = 60;
    gridData.widthHint = 430;
    gridData.horizontalSpan = 1;
    descriptionText.setLayoutData(gridData);
    descriptionText.setText(descriptor.getDescription() != null ? descriptor.getDescription() : "");
    
    SwtUtil.createLabel(composite, messages.getString("Type") + ":");
    final Text typeText = SwtUtil.createText(composite);
    typeText.setEditable(false);
    typeText.setBackground(composite.getBackground());
    typeText.setText(ArgumentDescriptor.decodeType(argumentType));

    Label valueLabel = SwtUtil.createLabel(composite, messages.getString("Value") + ":");
    // The label and the value widget both span the two grid columns, so the value area takes the
    // full dialog width below the read-only rows.
    GridData valueLayoutData = new GridData(SWT.FILL, 0, true, false);
    valueLayoutData.horizontalSpan = 2;
    valueLabel.setLayoutData(valueLayoutData);
        
    GridData valueDataLayoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
    valueDataLayoutData.heightHint = 210;
    valueDataLayoutData.horizontalSpan = 2;
    
    // Arguments of type 3 choose their value from the allowed values.
    if (argumentType == 3) {
      allowedValuesList = new List(composite, SWT.BORDER | SWT.V_SCROLL | SWT.SINGLE | SWT.H_SCROLL);
      allowedValuesList.setLayoutData(valueDataLayoutData);
      
      String[] allowedValues = descriptor.getAllowedValues();
      // Mirrors the list items so that indexOf returns the list index to select.
      java.util.List values = new ArrayList();
      if (allowedValues != null) {
        allowedValuesList.setItems(allowedValues);
        values.addAll(Arrays.asList(allowedValues));
      }

      // Falls back from the initial value to the default value and then to an empty string. For
      // allowed values {"a", "b"}, a null initial value and a default of "b", index 1 is selected.
      // A value that is not among the items leaves nothing selected.
      String value = initialValue;
      if (value == null) {
        value = descriptor.getDefaultValue();
        if (value == null) {
          value = "";
        }
      }
      int index = values.indexOf(value);
      if (index != -1) {
        allowedValuesList.select(index);
      }
      SwtUtil.asyncExec(new Runnable() {
        @Override
        public void run() {
          allowedValuesList.setFocus();
        }
      });
    } else {
      Composite editorWrapper = new Composite(composite, SWT.BORDER);
      GridLayout wrapperLayout = new GridLayout(2, false);
      wrapperLayout.marginHeight = 0;
      wrapperLayout.marginWidth = 0;
      editorWrapper.setLayout(wrapperLayout);
      editorWrapper.setLayoutData(valueDataLayoutData);
      
      if (argumentType == 2) {
        // The anonymous subclass installs a content-assist provider whose proposals come from a
        // TypedProposalsProvider built with 2. configureContentAssist must be called after
        // construction for it to take effect.
        editor = new XMLExpressionEditor(editorWrapper, null, SWT.V_SCROLL | SWT.BORDER | SWT.WRAP, null, true) {
          @Override
          protected CompletionProcessorBase createContentAssistProcessor() {
            return new ContentAssistProvider(this) {
              @Override
              protected ContentCompletionProcessor createCompletionProcessor() {
                return new TypedProposalsProvider(2);
              }
            };
          }
        };
        ((XMLExpressionEditor)editor).configureContentAssist();
      } else {
        editor = new SourceEditor(editorWrapper, (URL) null).getSourceViewer();
      }
      editor.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
  
      // The initial value takes precedence over the default; when neither is set, the editor
      // starts empty.
      if (initialValue != null) {
        setEditorText(initialValue);
      } else if (descriptor.getDefaultValue() != null) {
        setEditorText(descriptor.getDefaultValue());
      }
      // Deferred so the text widget receives focus only after the dialog area is fully built.
      SwtUtil.asyncExec(new Runnable() {
        @Override
        public void run() {
          editor.getTextWidget().setFocus();
        }
      });
      
      if (argumentType == 1 || argumentType == 0) {
        // Create the tool bar.
        final ToolBar toolBar = new ToolBar(editorWrapper, SWT.FLAT | SWT.HORIZONTAL);
        GridData toolBarLayoutData = new GridData(0, 0, false, false);
        toolBarLayoutData.verticalAlignment = SWT.TOP;
        
        toolBar.setLayoutData(toolBarLayoutData);
        // Insert variables button
        final ToolItem item = new ToolItem(toolBar, SWT.PUSH);
        final Image image = Icons.INSERT_EDITOR_VARIABLES.createImage();
        item.setImage(image);
        // The image is created for this button alone, so it is disposed together with the tool
        // item.
        item.addDisposeListener(new DisposeListener() {
          @Override
          public void widgetDisposed(DisposeEvent e) {
            image.dispose();
          }
        });
        item.addSelectionListener(new SelectionAdapter() {
          @Override
          public void widgetSelected(SelectionEvent e) {
            java.util.List additionalVariables = new ArrayList();
            additionalVariables.add("${framework}");
            additionalVariables.add("${frameworkDir}");
            additionalVariables.add("${frameworks}");
            additionalVariables.add("${framework(framework_name)}");
            
            // Inside this block the type can only be 0 or 1, so the flag passed is 32 for type 0
            // and 29 for type 1. The four framework variables are offered in addition to the
            // standard ones.
            VariableInserter.insertVariable(
                VariableInserter.getItemPosition(toolBar, item),
                editor.getTextWidget(),
                argumentType != 1 && argumentType != 4 ? 32 : 29,
                additionalVariables);
          }
        });
        item.setToolTipText(messages.getString("Insert_editor_variables"));
      }
    }     
    return composite;
  }

  /**
   * Replacing the document and then resetting the undo manager keeps the initial load out of the
   * undo history. The caret is placed at offset 0, the start of the text.
   */
  private void setEditorText(String text) {
   editor.getDocument().set(text);
   editor.getTextWidget().setCaretOffset(0);
   IUndoManager undoManager = editor.getUndoManager();
   if (undoManager != null) {
     undoManager.reset();
   }
  }

  private String getEditorText() {
    return editor.getDocument().get();
  }

  /**
   * @return The new argument value
   */
  public String getValue() {
    return value;
  }

  @Override
  protected void okPressed() {
    // Type 3 takes the selected list item, or the initial value when nothing is selected, and
    // every other type takes the full editor text, untrimmed.
    if (argumentType == 3) {
      // When nothing is selected, the initial value is kept unchanged, which may be null if the
      // argument had no value.
      int selectionIndex = allowedValuesList.getSelectionIndex();
      value = selectionIndex != -1 ? allowedValuesList.getItem(selectionIndex) : initialValue;
    } else {
      value = getEditorText();
    }
    super.okPressed();
  }

  @Override
  protected String getTitleKey() {
    return "Edit_argument_value";
  }

  /**
   * Return the ID of the help page associated with this component.
   */
  @Override
  public String getHelpPageID() {
    return "dg-configuring-author-from-framework";
  }
}
