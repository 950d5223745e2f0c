/*
 * Edits an ordered list of stylesheet URLs in a modal dialog. It starts from the array given to
 * the constructor and shows it in a single-selection SWT list. The user can insert a URL after the
 * selection, remove the selected entry, or move it up or down. Every change ends in updateButtons,
 * which enables the controls for the current selection and copies the list items into
 * currentStylesheets. Because of that copy, getStylesheets still returns the last edited order
 * after the widgets are gone. The arrow images live as long as the dialog and are disposed in
 * close.
 */
package com.valtevik.editor.editors.xml.transform;

import com.valtevik.editor.editors.xml.UrlInputDialog;
import com.valtevik.editor.swtutil.BaseDialog;
import com.valtevik.editor.swtutil.Icons;
import com.valtevik.editor.swtutil.SwtUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.util.editorvars.EditorVariableContext;

public class AdditionalXsltDialog extends BaseDialog {
  private Logger logger = LoggerFactory.getLogger(AdditionalXsltDialog.class.getName());
  
  /**
	 * Image for "move up" button.
	 */
	private Image upImage = Icons.MOVE_UP.createImage();
	
	/**
	 * Image for "move down" button.
	 */
	private Image downImage = Icons.MOVE_DOWN.createImage();
	
	/**
	 * The array passed to the constructor; only populateList reads it, and a null array leaves the
	 * list empty.
	 */
	private String[] initialStylesheets;
	
	/**
	 * A snapshot rebuilt by captureItems on every updateButtons call; it stays null until
	 * createDialogArea has run.
	 */
	private List<String> currentStylesheets;

	private org.eclipse.swt.widgets.List stylesheetsList;
	private Button addButton;
	private Button removeButton;
	private ToolItem moveUpItem;
	private ToolItem moveDownItem;
  private final EditorVariableContext editorVariables;
	
	public AdditionalXsltDialog(Shell parentShell, String[] stylesheets, EditorVariableContext editorVariables) {
		super(parentShell);
		this.initialStylesheets = stylesheets;
    this.editorVariables = editorVariables;
	}
	
	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(messages.getString("Edit_additional_XSLT_stylesheets_list"));
	}

	private void populateList() { 
		// Returning early skips updateButtons here, but createDialogArea calls updateButtons right
		// after this method, so the controls and snapshot are still set.
		if (initialStylesheets == null) return;
		
		for (String s : initialStylesheets) {
			String stylesheetURL = s;
			stylesheetsList.add(stylesheetURL);
		}
		
		// Preselecting the first entry makes Remove and the arrows usable at once; an empty list
		// leaves no selection.
		if (stylesheetsList.getItemCount() > 0) {
		  stylesheetsList.setSelection(0);
		}

		updateButtons();
	}
	
	/**
	 * Enables controls from the selection index; for 3 items with index 2 selected, Remove and Up
	 * are enabled and Down is not (2 < 2 is false), while index -1 disables all three.
	 */
	private void updateButtons() {
	  int selectionIndex = stylesheetsList.getSelectionIndex();

	  removeButton.setEnabled(selectionIndex != -1);
    moveUpItem.setEnabled(selectionIndex > 0);
    moveDownItem.setEnabled(selectionIndex >= 0 && selectionIndex < stylesheetsList.getItemCount() - 1);
    
    // Placing the capture here means every edit path refreshes the snapshot without a separate
    // call.
    captureItems();
	}
	
	/**
	 * Builds a fresh list in display order instead of changing the previous one, so a list already
	 * handed out is not altered.
	 */
	protected void captureItems() {
	  int itemCount = stylesheetsList.getItemCount();
	  currentStylesheets = new ArrayList<String>(itemCount);
	  for (int i = 0; i < itemCount; i++) {
	    currentStylesheets.add(stylesheetsList.getItem(i));
	  }
	}
	
	@Override
  protected Control createDialogArea(Composite parent) {
  	Composite rootArea = (Composite) super.createDialogArea(parent);
  	
    Composite composite = new Composite(rootArea, SWT.NONE);
    GridLayout layout = new GridLayout(2, false);
    layout.marginHeight = 0;
    layout.marginWidth = 0;
		composite.setLayout(layout);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		// Only a ClassCastException is caught and logged; the composite is returned either way.
		try {
			Composite listAndAddRemoveButtons = new Composite(composite, SWT.NONE);
			GridLayout gl = new GridLayout(1, false);
		  gl.marginHeight = 0;
		  gl.marginWidth = 0;
			listAndAddRemoveButtons.setLayout(gl);
			listAndAddRemoveButtons.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
			stylesheetsList = 
				SwtUtil.createList(listAndAddRemoveButtons, SWT.BORDER | SWT.SINGLE);
			GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
			gd.widthHint = 400;
			gd.heightHint = 200;
			stylesheetsList.setLayoutData(gd);
			stylesheetsList.addSelectionListener(new SelectionAdapter() {
			  @Override
			  public void widgetSelected(SelectionEvent e) {
			    updateButtons();
			  }
      });
			
			//Now add the add and remove buttons
			Composite addAndRemoveButtons = new Composite(listAndAddRemoveButtons, SWT.NONE);
			GridLayout layout2 = new GridLayout(2, false);
		  layout2.marginHeight = 0;
		  layout2.marginWidth = 0;
			addAndRemoveButtons.setLayout(layout2);
			GridData gd2 = new GridData(SWT.END, SWT.NONE, true, false);
			addAndRemoveButtons.setLayoutData(gd2);

			//The add button
			this.addButton = 
				SwtUtil.createButton(addAndRemoveButtons, AdditionalXsltDialog.messages.getString("Add"));
			GridData gridData = new GridData(SWT.END, SWT.NONE, false, false);
			this.addButton.setLayoutData(gridData);
			addButton.setToolTipText(messages.getString("Add_stylesheet_URL_tooltip"));
			addButton.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					UrlInputDialog urlSetter = 
						new UrlInputDialog(
								getShell(),
								AdditionalXsltDialog.messages.getString("Input_a_stylesheet_URL"),
								null,
								new String[] {"*.xsl", "*.xslt", "*"}, 
								null, AdditionalXsltDialog.messages.getString("Input_a_stylesheet_URL"));
					urlSetter.open();
					int returnCode = urlSetter.getReturnCode();
					// 0 is the JFace OK return code; a cancel or an empty URL leaves the list
					// unchanged.
					if (returnCode == 0) {
					  //Not Cancel.
					  if (!urlSetter.getURL().toExternalForm().equals("")) {
					    // Inserts after the selection: with index 1 selected the URL goes to
					    // position 2 and is selected, and with no selection (-1) it goes to
					    // position 0.
					    int selectedIndex = stylesheetsList.getSelectionIndex();
						  //Acceptable URL
						  stylesheetsList.
						  	add(urlSetter.getURL().toExternalForm(), selectedIndex + 1);
						  stylesheetsList.setSelection(selectedIndex + 1);
						  updateButtons();
					  }
					}
				}
			});
			
			//The remove button
			this.removeButton = 
				SwtUtil.createButton(addAndRemoveButtons, messages.getString("Remove"));
			GridData gridData2 = new GridData(SWT.END, SWT.NONE, false, false);
			this.removeButton.setLayoutData(gridData2);
			removeButton.setToolTipText(messages.getString("Remove_stylesheet_URL_tooltip"));
			removeButton.addSelectionListener(new SelectionAdapter() {
			  @Override
			  public void widgetSelected(SelectionEvent e) {
			    int selectionIndex = stylesheetsList.getSelectionIndex();
			    if (selectionIndex != -1) {
			      try{
			        stylesheetsList.remove(selectionIndex);
			        if (stylesheetsList.getItemCount() > 0) {
			          // After removal the same index is kept if it still exists, otherwise the one
			          // before it; removing index 2 of 3 items leaves 2 items and selects index 1,
			          // and removing the only item leaves no selection.
			          if (stylesheetsList.getItemCount() > selectionIndex) {
			          //Select the same index.
			          stylesheetsList.select(selectionIndex);
				        } else {
				          //Select from end
				          stylesheetsList.select(selectionIndex - 1);
				        }
			        }
			        // Runs after reselecting so that enablement and the snapshot match the new
			        // state.
			        updateButtons();
			      } catch (Throwable e2) {
			        logger.error(e2.toString(), e2);
			      }
			    }
			  }
			});
			
			//Now set the up / down tool items.
			ToolBar bar = new ToolBar(composite, SWT.FLAT | SWT.VERTICAL);
			moveUpItem = new ToolItem(bar, SWT.PUSH);
			moveUpItem.setImage(this.upImage);
			moveUpItem.setToolTipText(messages.getString("Move_up_tooltip"));
			moveUpItem.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
				  // Relies on this item being enabled only for index > 0; the entry is removed,
				  // re-added one place higher and reselected, so index 2 becomes index 1.
				  int selectionIndex = stylesheetsList.getSelectionIndex();
				  String selectedItem = stylesheetsList.getItem(selectionIndex);
				  stylesheetsList.remove(selectionIndex);
				  stylesheetsList.add(selectedItem, selectionIndex - 1);
				  stylesheetsList.setSelection(selectionIndex - 1);
					updateButtons();
				}
			});
			moveDownItem = new ToolItem(bar, SWT.PUSH);
			moveDownItem.setImage(downImage);
			moveDownItem.setToolTipText(messages.getString("Move_down_tooltip"));
			moveDownItem.addSelectionListener(new SelectionAdapter() {
			  @Override
			  public void widgetSelected(SelectionEvent e) {
			    // Enabled only when the selection is not last; with 3 items, index 0 is removed
			    // and re-added at 1, and the item below shifts up.
			    int selectionIndex = stylesheetsList.getSelectionIndex();
          String selectedItem = stylesheetsList.getItem(selectionIndex);
          stylesheetsList.remove(selectionIndex);
          stylesheetsList.add(selectedItem, selectionIndex + 1);
          stylesheetsList.setSelection(selectionIndex + 1);
					updateButtons();
				}
			});
			
			// populateList needs the list and buttons created above, so it must come last.
			this.populateList();
			this.updateButtons();
			
		} catch (ClassCastException e) {
			logger.error(e.toString(), e);
		}

		return composite;
  }
	
	/**
	 * Disposes the arrow images and closes the dialog.
	 */
	@Override
	public boolean close() {
	  // Images are disposed before super.close, so the dialog must not be reopened after closing.
	  downImage.dispose();
	  upImage.dispose();
		return super.close();
	}

	/**
	 * Returns the list of stylesheet URLs.
	 */
	protected String[] getStylesheets(){
		// Returns a new array from the snapshot, so createDialogArea must have run before this is
		// called.
		return this.currentStylesheets.toArray(new String[0]);
	}

	@Override
	protected String getTitleKey() {
	  // Uses the same message key as the shell text set in configureShell.
	  return "Edit_additional_XSLT_stylesheets_list";
	}
	
	@Override
	public String getHelpPageID() {
		return "additional-xslt-stylesheets";
	}

}
