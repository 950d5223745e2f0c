/*
 * Label provider of the plug-in's tables and column trees: the subclass gives the text of each
 * column, and the image of a column when it has one. Columns have no image unless the subclass
 * overrides getColumnImage.
 */
package com.valtevik.editor.swtutil;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Label provider for tables, by column.
 */
public abstract class TableLabelProvider extends LabelProvider implements ITableLabelProvider {

  /**
   * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnImage(java.lang.Object, int)
   */
  @Override
  public Image getColumnImage(Object element, int columnIndex) {
    return null;
  }

  /**
   * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnText(java.lang.Object, int)
   */
  @Override
  public abstract String getColumnText(Object element, int columnIndex);
}
