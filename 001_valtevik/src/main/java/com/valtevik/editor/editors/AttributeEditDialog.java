package com.valtevik.editor.editors;

import com.valtevik.editor.ColorUtil;
import com.valtevik.editor.swtutil.FileTableViewer;
import com.valtevik.editor.swtutil.SwtUtil;
import com.valtevik.editor.view.AttributesView;

import java.util.List;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import ro.sync.ecss.extensions.ExtensionsHandler;
import ro.sync.ecss.extensions.api.ExtensionsBundle;
import ro.sync.exml.editor.attributes.events.AttributeStateListener;
import ro.sync.exml.workspace.api.node.NodeContext;
import ro.sync.ui.theme.ThemeManager;

/**
 * Dialog box for adding/removing/editing element attributes values.
 */
public abstract class AttributeEditDialog extends AbstractPopupDialog {
  /**
   * The view for viewing attributes.
   */
  protected AttributesView attributesView;
  
  /**
   * Table viewer.
   */
  private FileTableViewer tableViewer;
  
  /**
   * Ok button. Used to confirm.
   */
  private Button okButton;

  /**
   * Remove button for the editable list.
   */
  private Button removeButton;
  
  /**
   * Panel for the editor. 
   */
  private AttributeEditorPanel editorPanel;
  
  /**
   * The attribute toolbar
   */
  private ToolBar toolBar;
  
  /**
   * Expand item
   */
  private ToolItem expandItem;


  /**
   * True while a refresh is running.
   */
  protected boolean refreshing;

  /**
   * True if more attributes are shown (more/fewer was pressed).
   */
  private static boolean expanded = false;
  
  /**
   * Element name
   */
  private Label elementLabel;

  
  /**
   * The dialog background color.
   */
  private Color backgroundColor;

  /**
   * The currently edited element.
   */
  protected Object currentNode;

  /**
   * The currently edited element name.
   */
  private String elementName;
  
  /**
   * The current extension bundle
   */
  private ExtensionsBundle extensionsBundle;
  
  /**
   * The extensions handler.
   */
  private ExtensionsHandler handler;
  
  
  /**
   * Constructor.
   * 
   * @param shell - the parent of the dialog.
   * @param extensionsBundle - the extensions bundle.
   */
  public AttributeEditDialog(Shell shell, ExtensionsBundle extensionsBundle) {
    super(shell);
    this.extensionsBundle = extensionsBundle;
  }
  
  
  /**
   * Must be called before createDialogContents, which hands the handler to the editor panel; a
   * later call does not reach the panel.
   */
  public void setHandler(ExtensionsHandler handler) {
  	this.handler = handler;
  }

  /**
   * @see AbstractPopupDialog#createDialogContents()
   */
  @Override
  protected void createDialogContents() {
    super.createDialogContents();
    GridLayout gridLayout = new GridLayout(1, false);
    dialogShell.setLayout(gridLayout);
    
    elementLabel = SwtUtil.createLabel(dialogShell, "");
    GridData labelGridData = new GridData(SWT.NONE, SWT.NONE, true, false);
    elementLabel.setLayoutData(labelGridData);
    
    editorPanel = new AttributeEditorPanel(dialogShell, extensionsBundle, handler) {


      // Saving is tied to the OK button. While the state listener keeps it disabled, a save
      // request from the panel does nothing and the dialog stays open.
      @Override
      public void saveAttribute() {
        // Check if ok button is enabled.
        if (okButton.isEnabled()) {
          // Save the current attribute.
          super.saveAttribute();
  
          // Close the dialog.
          dialogShell.close();
        }
      }
      
      @Override
      protected NodeContext getNodeContext() {
        return AttributeEditDialog.this.getNodeContext();
      }
      @Override
      protected String getElementName() {
        return elementName;
      }
      @Override
      protected void refresh() {
        // The flag is cleared in finally so a failing refresh cannot leave it set.
        refreshing = true;
        try{
          super.refresh();
        } finally {
          refreshing = false;
        }
        
      }
      
      @Override
      protected String completeValue(String attrName, List<String> attrValues) {
      	return AttributeEditDialog.this.completeValue(attrName, attrValues);
      }
    };
    editorPanel.setPopupMode(true);
    // The listener writes to okButton and removeButton, which are created further down in this
    // method, so it must not fire before then.
    editorPanel.setStateListener(new AttributeStateListener() {
      @Override
      public void setContentEnabled(boolean enabledContent) {

        okButton.setEnabled(enabledContent);
        
        // Enable the chooser button only when the current attribute has a chooser.
        if(editorPanel.getValueChooser() != null) {
          editorPanel.getChooserButton().setEnabled(enabledContent);
        }
      }
      @Override
      public void setRemoveEnabled(boolean enabledRemove) {
        removeButton.setEnabled(enabledRemove);
      }
    });
    
    toolBar = new ToolBar(dialogShell, SWT.FLAT | SWT.RIGHT | SWT.HORIZONTAL) ;
    
    backgroundColor = ColorUtil.toSwtColor(
        ThemeManager.getInstance().getTextBackgroundColor());
    toolBar.setBackground(backgroundColor);
    
    toolBar.setLayoutData(new GridData(SWT.LEFT, SWT.NONE, false, false));
    expandItem = new ToolItem(toolBar, SWT.PUSH);
    
    expandItem.setImage(expanded ? expandedImage : collapsedImage);
    // The item starts with the longer of the two labels, so pack() below sizes the toolbar for
    // either text. The queued runnable then sets the label for the current state after the
    // contents are built and packed.
    final boolean moreLonger =  messages.getString("More").length() > messages.getString("Fewer").length();
    expandItem.setText((moreLonger ? messages.getString("More") : messages.getString("Fewer")) + "...");
    SwtUtil.asyncExec(
      new Runnable() {
        @Override
        public void run() {
          // The popup may have closed before the runnable runs.
          if (!expandItem.isDisposed()) {
            expandItem.setText((expanded ? messages.getString("Fewer") : messages.getString("More")) + "...");
          }
        }
      });
    
    expandItem.setToolTipText(messages.getString("Expand_collapse"));
    expandItem.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent event) {
       
        // The new state is read from the view, not from the static field. That field is shared by
        // every instance and so carries the last choice over to the next dialog opened.
        expanded = !attributesView.isExpanded();
        attributesView.setExpanded(expanded);
        expandItem.setText((expanded ? messages.getString("Fewer") : messages.getString("More")) + "...");
        
        Point bounds = dialogShell.getSize();
        if (expanded) {
          // This 250-pixel step must match the one used when the dialog is first sized, or
          // toggling back will not return to the starting height.
          bounds.y = bounds.y + 250;
          expandItem.setImage(expandedImage);
        } else {
          bounds.y = bounds.y - 250;
          expandItem.setImage(collapsedImage);
        }
        resizeDialog(bounds, expanded);
      }
    });

    // Creation order sets the row order of the one-column grid: label, editor panel, toolbar,
    // attributes view, buttons.
    attributesView = createAttributeView();
    
    GridData layoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
    // A zero minimum height lets the grid shrink the view when the dialog is made smaller.
    layoutData.minimumHeight = 0 ;
    attributesView.setLayoutData(layoutData);
    attributesView.setExpanded(expanded);
    
    editorPanel.setAttributesView(attributesView);

    Composite buttonsComposite = new Composite(dialogShell, 0);
    GridLayout bottomButtonsLayout = new GridLayout();
    bottomButtonsLayout.numColumns = 2;
    bottomButtonsLayout.marginWidth = 0;
    bottomButtonsLayout.marginHeight = 0;
    // Equal columns put Remove at the left edge and OK at the right edge of the full width.
    bottomButtonsLayout.makeColumnsEqualWidth = true;
    buttonsComposite.setLayout(bottomButtonsLayout);
    GridData buttonsCompositeData = new GridData(SWT.FILL, SWT.NONE, true, false);
    buttonsComposite.setLayoutData(buttonsCompositeData);
    
    // Remove button.

    removeButton = SwtUtil.createButton(buttonsComposite, messages.getString("Remove"));
    GridData removeButtonGridData = new GridData(SWT.LEFT, SWT.NONE, true, false);
    removeButtonGridData.widthHint = SwtUtil.getButtonWidthHint(removeButton);
    removeButton.setLayoutData(removeButtonGridData);
    removeButton.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent event) {
        removeSelected();
      }
    });
    removeButton.setEnabled(false);

    // Ok button.
    okButton = SwtUtil.createButton(buttonsComposite, messages.getString("Ok"));
    GridData okButtonData = new GridData(SWT.RIGHT, SWT.NONE, false, false);
    okButtonData.widthHint = SwtUtil.getButtonWidthHint(okButton);
    okButton.setLayoutData(okButtonData);
    okButton.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent event) {
        // saveAttribute can already close the shell through the override above, hence the
        // disposed check before closing.
        editorPanel.saveAttribute();
        if (!dialogShell.isDisposed()) {
          dialogShell.close();
        }
      }
    });

    // Handle focus loss on the table and its cell editors.
    tableViewer = attributesView.getTableViewer();
    final FocusAdapter focusAdapter = new FocusAdapter() {  
      // handleFocusLost is deferred to a later pass of the event loop, so it runs after focus has
      // settled on its new control rather than during the transfer.
      @Override
      public void focusLost(FocusEvent event) {
        // Handle the focus loss asynchronously.
        SwtUtil.asyncExec(new Runnable() {
          
          @Override
          public void run() {
            handleFocusLost();
          }
        });
      }
    };
    tableViewer.getTable().addFocusListener(focusAdapter);
    // The viewer may have no cell editors, and an editor may have no control yet; both cases are
    // skipped.
    final CellEditor[] cellEditors = tableViewer.getCellEditors();
    if (cellEditors != null) {
      for (int i = 0; i < cellEditors.length; i++) {
        CellEditor cellEditor = cellEditors[i];
        if (cellEditor.getControl() != null) {
          cellEditor.getControl().addFocusListener(focusAdapter);
        }
      }
    }
    // Also listen for focus loss on the other dialog controls.
    okButton.addFocusListener(focusAdapter);
    removeButton.addFocusListener(focusAdapter);
    editorPanel.getChooserButton().getParent().addFocusListener(focusAdapter);
    editorPanel.getNameControl().addFocusListener(focusAdapter);
    editorPanel.getValueControl().addFocusListener(focusAdapter);
    toolBar.addFocusListener(focusAdapter);
    
    // Focus is set again on a later pass, after the shell has been shown. By then the name control
    // may be disposed if the dialog closed first.
    Display.getDefault().asyncExec(new Runnable() {
      @Override
      public void run() {
        if(! editorPanel.getNameControl().isDisposed()) {
          editorPanel.getNameControl().setFocus();
        }
      }
    });


    dialogShell.setBackground(backgroundColor);
    buttonsComposite.setBackground(backgroundColor);
    editorPanel.setBackground(backgroundColor);
    elementLabel.setBackground(backgroundColor);
    
    dialogShell.pack();
    Point dialogSize = dialogShell.getSize();
    // The minimum height is the packed height less 37 pixels. The expanded state adds the same 250
    // pixels as the toggle: for a packed height of 300, the minimum is 263 and an expanded dialog
    // opens at 513.
    dialogSize.y = dialogSize.y - 37;
    dialogShell.setMinimumSize(dialogSize);
    if (expanded) {
      dialogSize.y = dialogSize.y + 250;
    }
    dialogShell.setSize(dialogSize);
    
    dialogShell.addDisposeListener(new DisposeListener() {
      
      @Override
      public void widgetDisposed(DisposeEvent e) {
        // The color made above belongs to this dialog and is freed together with the shell.
        if (backgroundColor != null) {
          backgroundColor.dispose();
        }        
      }
    });
  }
  

  /**
   * Retrieve the node context
   * @return the node context
   */
  protected abstract NodeContext getNodeContext();
  
  /**
   * Complete value
   * @param key Attribute name
   * @param availableValues List of available values for completion
   * @return Potential value to be completed automatically.
   */
  protected String completeValue(String key, List<String> availableValues) {
  	// By default no value is completed automatically; subclasses return a value to complete.
  	return null;
  }
  
  @Override
  protected String getStatusText() {
    return attributesView.getStatusText();
  }

  /**
   * Creates the attributes view.
   * @return the attributes view.
   */
  protected abstract AttributesView createAttributeView();

  @Override
  protected void disposeDialog() {
    attributesView.dispose();
    editorPanel.dispose();
    super.disposeDialog();
  }
  
  @Override
  protected String getTitleKey() {
    return "Edit_attributes";
  }

  /**
   * Displays the dialog for a given element.
   * 
   * @param locationRight - location relative to which the dialog will be displayed, at Right of the text.
   * @param lineHeight - hint for the position.
   * @param node - The element for which attributes are edited.
   * @param elementName - Element name
   */
  protected void openForElement(Point locationRight, int lineHeight, Object node, String elementName) {
    // Remember the current element.
    this.currentNode = node;
    // The fields are set before the contents are built because the panel reads elementName through
    // getElementName.
    this.elementName = elementName;

    createDialogContents();
    
    configureView(attributesView);
    
    // Tell the view which element to edit.
    attributesView.setNode(node, true);

    // Selects the first row.
    attributesView.selectFirstRow();
    
    editorPanel.getNameControl().setFocus();

    String elementLabelDisplay = messages.getString("Element") + ": ";
    // A null name leaves the label with only the translated prefix and a colon.
    if (elementName != null) {
      elementLabelDisplay += elementName;
    }
    elementLabel.setText(elementLabelDisplay);
    // The parent is laid out again so the label is sized for its new text.
    elementLabel.getParent().layout(true);

    // Display the dialog.
    showAt(locationRight, lineHeight);
  }

  /**
   * Configure the attr view.
   * @param attributesView - The attributes view to configure.
   */
  protected void configureView(AttributesView attributesView){
    // do nothing here.
  }

  /**
   * Remove the selected attribute.
   */
  private void removeSelected() {
    editorPanel.removeSelectedAttribute();
  }
  

  /**
   * Set the editable attribute names.
   * @param attributeNames the editable attribute names.
   */
  public void setAttributeNames(String ...attributeNames) {
    // Before the contents exist there is no panel, and the names are dropped.
    if (editorPanel != null) {
    	editorPanel.setAttributeNames(attributeNames);
    }
  }
}
