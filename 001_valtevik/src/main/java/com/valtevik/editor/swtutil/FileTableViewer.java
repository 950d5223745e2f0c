/*
 * Table viewer of the plug-in's list and file tables. It shows the column headers and the grid
 * lines (an owner may hide them), and adds the width that the columns can share, which the owners
 * read when the table is resized to spread the width over the columns.
 */
package com.valtevik.editor.swtutil;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;

/**
 * Table viewer that tells the width available to its columns.
 */
public class FileTableViewer extends TableViewer {

  /**
   * Creates the viewer on a new table.
   *
   * @param parent The parent composite.
   * @param style The SWT style of the table.
   */
  public FileTableViewer(Composite parent, int style) {
    super(parent, style);
    getTable().setHeaderVisible(true);
    getTable().setLinesVisible(true);
  }

  /**
   * Creates the viewer on an existing table.
   *
   * @param table The table.
   */
  public FileTableViewer(Table table) {
    super(table);
    table.setHeaderVisible(true);
    table.setLinesVisible(true);
  }

  /**
   * @return The width, in pixels, that the columns can share: the width of the table's client
   *         area, which leaves out the borders and a visible vertical scroll bar.
   */
  public int getAvailableWidth() {
    return getTable().getClientArea().width;
  }
}
