/*
 * Edits a list of ContextRemoveItemPO entries in a one-column table that shows each entry's render
 * name. setItems copies an array into the inherited items list and the viewer. The inherited add
 * and edit actions go through addOrEditItem, which opens a RemoveItemDialog and then either
 * appends a new entry or changes the selected one. getItems returns the list as an array.
 */
package com.valtevik.editor.preferences.dialogs;

import com.valtevik.editor.swtutil.DescriptorTableEditor;
import com.valtevik.editor.swtutil.FileTableViewer;
import com.valtevik.editor.swtutil.ListContentProvider;

import java.util.Arrays;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

import ro.sync.ecss.persistance.ContextRemoveItemPO;
import ro.sync.options.SerializableList;

public class RemoveItemsEditor extends DescriptorTableEditor<ContextRemoveItemPO> {
	
	public RemoveItemsEditor(Composite parent) {
		super(parent, false, true, false, false, true);
	}

	@Override
	protected int addEntry() {
		// Returns the index of the appended entry, or -1 when the dialog is cancelled.
		return addOrEditItem(false, -1);
	}
	
	@Override
	protected boolean editEntry(int index) {
		// The selected entry is changed in place, so success only means the dialog was confirmed.
		return addOrEditItem(true, index) != -1;
	}
	
	@Override
	protected FileTableViewer createTable(boolean isTableEditable)
	{
		int style = isTableEditable ? SWT.MULTI : SWT.SINGLE;
		style |= SWT.FULL_SELECTION | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL;
		Table table = new Table(this, style);

		final TableColumn filterColumn = new TableColumn(table, SWT.LEFT);
		
		final FileTableViewer viewer = new FileTableViewer(table);
		filterColumn.setText(messages.getString("Filter") + " - "
				+ messages.getString("Remove_content_completion_items"));
		// Sizes the only column to the viewer width on the first resize, then removes itself so
		// later resizes keep the user's column width.
		table.addControlListener(new ControlAdapter() {
			public void controlResized(ControlEvent e) {
				filterColumn.setWidth(viewer.getAvailableWidth());
				table.removeControlListener(this);
			}
		});
		table.setHeaderVisible(true);

		viewer.setLabelProvider(new LabelProvider() {
			public String getText(Object element) 
			{
				// Elements that are not ContextRemoveItemPO render as an empty string.
				String toReturn = "";
				if(element instanceof ContextRemoveItemPO) {
					toReturn = ((ContextRemoveItemPO) element).getRenderName();
				}
				return toReturn;
			}
		});

		viewer.setContentProvider(new ListContentProvider());

		return viewer;
	}
	
	public void setItems(final ContextRemoveItemPO[] items)
	{
		// The array elements are copied into the shared list, and a null array leaves the table
		// empty. When entries exist, the first one is selected and revealed.
		this.entries.clear();
		if(items != null){
			this.entries.addAll(Arrays.asList(items));
		}
		this.tableViewer.setInput(this.entries);
		if(!this.entries.isEmpty()){
			this.tableViewer.setSelection(new StructuredSelection(items[0]), true);
		}
	}
	
	public ContextRemoveItemPO[] getItems()
	{
		// Returns null, not an empty array, when there are no entries.
		ContextRemoveItemPO[] returnItems = null;
		if(this.entries != null && !this.entries.isEmpty()){
			returnItems = entries.toArray(new ContextRemoveItemPO[0]) ;
		}
		
		return returnItems;
	}
	
	private int addOrEditItem(boolean isEdit, int selectedIndex){
		String itemName = "";
		// A new entry starts with the target list [0]. Editing instead preloads the selected
		// entry's name and targets into the dialog.
		SerializableList<Integer> targetItems = new SerializableList<>(Arrays.asList(
				new Integer[] {Integer.valueOf(0)}));
		if(isEdit){
			ContextRemoveItemPO selectedItem = entries.get(selectedIndex);
			itemName = selectedItem.getRenderName();
			targetItems = selectedItem.getTargets();
		}
		RemoveItemDialog addOrEditDialog = new RemoveItemDialog(getShell(), itemName, targetItems);
		int toReturn = -1;
		// On OK, an edit overwrites the name and targets of the same object and returns its index.
		// An add appends and returns size-1, e.g. 2 after a third entry. Cancel returns -1.
		if(addOrEditDialog.open() == Window.OK){
			if(isEdit){
				ContextRemoveItemPO selectedItem = entries.get(selectedIndex);
				selectedItem.setRenderName(addOrEditDialog.getItemName());
				selectedItem.setTargets(addOrEditDialog.getSelectedItems());
				toReturn = selectedIndex;
			} else {
				ContextRemoveItemPO newItem = new ContextRemoveItemPO(addOrEditDialog.getItemName(),
						addOrEditDialog.getSelectedItems());
				entries.add(newItem);
				toReturn = entries.size() -1;
			}
		}
		return toReturn;
	}
	
	@Override
	protected int getPreferredHeight() {
		return 180;
	}
	
	@Override
	protected int getPreferredWidth() {
		return 500;
	}
}
