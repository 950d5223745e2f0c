/*
 * Manages an editable table of CSS descriptors held in the inherited entries list, showing each
 * one's href, title and alternate flag. addEntry and editEntry open a CssDescriptorDialog that
 * receives the variable resolver. Both change entries only when the dialog returns a descriptor,
 * and they report the new index or a success flag to the superclass. setDescriptors replaces the
 * list and rebinds the viewer, and getDescriptors copies the list back into an array.
 */
package com.valtevik.editor.preferences.dialogs;

import com.valtevik.editor.swtutil.FileTableViewer;
import com.valtevik.editor.swtutil.ListContentProvider;
import com.valtevik.editor.swtutil.SwtUtil;
import com.valtevik.editor.swtutil.TableLabelProvider;
import com.valtevik.editor.swtutil.DescriptorTableEditor;

import java.util.Arrays;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

import ro.sync.ecss.persistance.CSSDescriptorPO;

/**
 * Extends TablePanel to change buttons functionality and table columns
 * 
 *
 */
public class CssDescriptorTablePanel extends DescriptorTableEditor<CSSDescriptorPO> {

  /**
   * Variable resolver required by the dialog
   */
  private final ro.sync.util.editorvars.EditorVariableContext variableResolver;

  /**
   * Constructor
   * @param parent
   * @param resolver 
   */
  public CssDescriptorTablePanel(Composite parent, ro.sync.util.editorvars.EditorVariableContext resolver) {
    super(parent, true);
    this.variableResolver = resolver;
  }

  /**
   * Add new Descriptor
   */
  protected int addEntry() {
    // Returns the index of the appended descriptor, which is always the last one, or -1 when the
    // dialog yields none, in which case entries is left unchanged.
    int ret = -1;
    CssDescriptorDialog dialog = new CssDescriptorDialog(getShell(),null, variableResolver);
    dialog.open();
    CSSDescriptorPO descriptor = dialog.getDescriptor();
    if (descriptor != null) {
      entries.add(descriptor);
      ret = entries.size() - 1;
    }
    return ret;
  }
  /**
   * Create table viewer.
   * @param multiSelection 
   */
  protected FileTableViewer createTable(boolean multiSelection) {
    int selectionModifier = multiSelection ? SWT.MULTI : SWT.SINGLE;
    Table table = new Table(this, selectionModifier 
        | SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
    
    final TableColumn uriColumn = new TableColumn(table, SWT.LEFT);
    uriColumn.setText("URI");
    final TableColumn titleColumn = new TableColumn(table, SWT.LEFT);
    titleColumn.setText(messages.getString("Title"));
    final TableColumn alternateColumn = new TableColumn(table, SWT.LEFT);
    alternateColumn.setText(messages.getString("Alternate"));

    
    final FileTableViewer viewer = new FileTableViewer(table);
    
    // Widths are recomputed on every resize, deferred with asyncExec so the available width is
    // read later on the UI thread rather than inside the resize event. The shares add up to 100%,
    // so a width of 400 pixels gives columns of 180, 120 and 100.
    table.addControlListener(new ControlAdapter() {
      public void controlResized(ControlEvent event) {
        SwtUtil.asyncExec(new Runnable() {
          public void run() {
            int tableWidth = viewer.getAvailableWidth();
            uriColumn.setWidth((int) (tableWidth * 0.45));
            titleColumn.setWidth((int) (tableWidth * 0.30));
            alternateColumn.setWidth((int) (tableWidth * 0.25));
          }
        });
      }
    });
    
    viewer.setContentProvider(new ListContentProvider());
    
    viewer.setLabelProvider(new TableLabelProvider() {
      @Override
      public String getColumnText(Object element, int columnIndex) {
        String ret = "";
        // Elements that are not descriptors, and column indexes above 2, render as empty text. A
        // null title also shows as empty, while the href is shown exactly as returned.
        if (element instanceof CSSDescriptorPO) {
          CSSDescriptorPO cd = (CSSDescriptorPO) element;
          switch (columnIndex) {
            case 0:
              ret = cd.getHref();
              break;
            case 1:
              ret = cd.getTitle() != null ? cd.getTitle() : "";
              break;
            case 2:
              ret = cd.isAlternate() ? "yes" : "no";
              break;
          } 
        }
        return ret;
      }
    });
    
    return viewer;
  }
  
  /**
   * Edit selected Descriptor
   * 
   * @param index The index of the Descriptor to edit
   */
  protected boolean editEntry(int index) {
    // The existing descriptor is passed in for editing and is replaced only when the dialog
    // returns a result. Otherwise the entry is kept and false tells the caller nothing changed.
    CssDescriptorDialog dialog = new CssDescriptorDialog(getShell(), entries.get(index), variableResolver);
    dialog.open();
    CSSDescriptorPO descriptor = dialog.getDescriptor();
    if (descriptor != null) {
      entries.set(index, descriptor);
      return true;
    }
    return false;
  }
  
  /**
   * Set the Descriptors.
   * @param po The Descriptors.
   */
  public void setDescriptors(CSSDescriptorPO[] po) {
    // A null array clears the table. setInput then rebinds the viewer to the same list so that the
    // rows are rebuilt.
    entries.clear();
    if (po != null) {
      entries.addAll(Arrays.asList(po));
    }
    
    tableViewer.setInput(entries);
  }

  /**
   * Get the Descriptors.
   * @return The Descriptors.
   */
  public CSSDescriptorPO[] getDescriptors() {
    // Copies the entries into a new array, so adding, removing or reordering elements in the
    // returned array does not affect the table's list.
    return entries.toArray(new CSSDescriptorPO[0]);
  }

}
