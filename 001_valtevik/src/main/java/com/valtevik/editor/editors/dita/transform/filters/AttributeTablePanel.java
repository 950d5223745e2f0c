/*
 * Panel whose table lists attribute name/value filters in two columns and lets the user add, edit
 * and remove them. The inherited entries list is the model the viewer shows. addNewRow and editRow
 * open an AttributeEditorDialog and change entries only when the user confirms with OK. setFilters
 * fills entries with clones of the caller's objects, and editRow edits a clone before replacing
 * the row, so the panel works on its own objects. getFilters returns the live entries list.
 */
package com.valtevik.editor.editors.dita.transform.filters;

import com.valtevik.editor.swtutil.ListContentProvider;
import com.valtevik.editor.swtutil.EditableTablePanel;
import com.valtevik.editor.swtutil.TableLabelProvider;
import com.valtevik.editor.swtutil.FileTableViewer;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TableColumn;

import ro.sync.exml.editor.xmleditor.transform.dita.filters.DITAVALSimpleFilterPO;

/**
 * A panel that displays a table with attribute names and values.
 *
 */
public class AttributeTablePanel extends EditableTablePanel
{

  /**
   * Constructor.
   * @param parent The parent composite.
   */
  public AttributeTablePanel(Composite parent)
  {
    super(parent, false, true, false);
  }

  
  /* (non-Javadoc)
   * @see com.valtevik.editor.swtutil.EditableTablePanel#createTableViewer(boolean)
   */
  @Override
  protected FileTableViewer createTableViewer(boolean multiSelection)
  {
    // The table is single-selection unless multi-selection is requested; full-row selection, both
    // scrollbars and a border are always added.
    int style = multiSelection ? SWT.MULTI : SWT.SINGLE;
    int tableStyle = style | SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER;
    final FileTableViewer tableViewer = new FileTableViewer(this, tableStyle);
    
    // The column order must match the indexes used by the label provider below: column 0 holds the
    // name and column 1 the value.
    final TableColumn nameColumn = new TableColumn(tableViewer.getTable(), SWT.LEFT);
    nameColumn.setText(messages.getString("Attribute_name"));
    
    final TableColumn valueColumn = new TableColumn(tableViewer.getTable(), SWT.LEFT);
    valueColumn.setText(messages.getString("Value"));
    
    tableViewer.getTable().addControlListener(new ControlAdapter(){
      @Override
      public void controlResized(ControlEvent e) {
        // Split the width equally between the two columns, only once.
        int tableWidth = tableViewer.getAvailableWidth();
        // The cast truncates, so an available width of 301 gives each column 150.
        nameColumn.setWidth((int) (tableWidth * 0.5));
        valueColumn.setWidth((int) (tableWidth * 0.5));
        // The listener removes itself, so later resizes keep whatever widths the columns then
        // have.
        tableViewer.getTable().removeControlListener(this);
      }
    });      
    
    tableViewer.setLabelProvider(new TableLabelProvider() {
      @Override
      public String getColumnText(Object element, int columnIndex) {
        // Any column index other than 0 or 1 yields an empty string.
        String text = "";
        DITAVALSimpleFilterPO filter = (DITAVALSimpleFilterPO) element;
        switch (columnIndex) 
        {
          case 0:
            text = filter.getAttrName();
            break;
          
          case 1:
            text = filter.getAttrValue();
            break;
        }
        return text;
      }
    });
    
    // Entries is a List, so a list-based content provider supplies the rows.
    tableViewer.setContentProvider(new ListContentProvider());
    
    return tableViewer;
  }


  /* (non-Javadoc)
   * @see com.valtevik.editor.swtutil.EditableTablePanel#addNewRow()
   */
  @Override
  protected int addNewRow()
  {
    // -1 tells the caller that no row was added because the dialog was cancelled.
    int newRowdIndex = -1;
    DITAVALSimpleFilterPO newFilter = new DITAVALSimpleFilterPO();    
    AttributeEditorDialog dialog = new AttributeEditorDialog(getShell());
    boolean result = dialog.edit(newFilter);
    if (result) {
      entries.add(newFilter);
      // The new filter is appended, so its index is the last one: with 3 existing entries it lands
      // at index 3.
      newRowdIndex = entries.size() - 1;
    }
    return newRowdIndex;
  }


  /* (non-Javadoc)
   * @see com.valtevik.editor.swtutil.EditableTablePanel#editRow(int)
   */
  @Override
  protected boolean editRow(int rowIndex) 
  {
    DITAVALSimpleFilterPO currentFilter = (DITAVALSimpleFilterPO)entries.get(rowIndex);
    // Clone the current value to the dialog fields.
    DITAVALSimpleFilterPO newFilter = (DITAVALSimpleFilterPO)currentFilter.clone();
    AttributeEditorDialog dialog = new AttributeEditorDialog(getShell());
    boolean result = dialog.edit(newFilter);
    if (result) {
      // On OK the edited clone replaces the original row. On Cancel the original entry at rowIndex
      // is left as it was.
      entries.set(rowIndex, newFilter);
    }
    return result;
  }


  /**
   * Returns the panel's own entries list, not a copy, so changes to it alter the table's model.
   */
  public List getFilters()
  {
    return entries;
  }


  /**
   * Replaces all rows with clones of the given filters; a null list leaves the table empty.
   */
  public void setFilters(List<DITAVALSimpleFilterPO> filters)
  {
    entries.clear();
    if (filters != null) {
      for (DITAVALSimpleFilterPO tableEntryPO : filters) {
        entries.add(tableEntryPO.clone());
      }
    }
    // Setting the input again makes the viewer show the refilled entries list.
    viewer.setInput(entries);
  }


  /**
   * @see org.eclipse.swt.widgets.Control#setEnabled(boolean)
   */
  @Override
  public void setEnabled(boolean enabled)
  {
    viewer.getTable().setEnabled(enabled);
    // All three buttons are switched together first. When enabling, updateButtonsState is then
    // called to recompute their individual states.
    setAddButtonEnabled(enabled);
    setEditButtonEnabled(enabled);
    setRemoveButtonEnabled(enabled);

    if (enabled) {
      updateButtonsState();
    }
    
    super.setEnabled(enabled);
  }
}
