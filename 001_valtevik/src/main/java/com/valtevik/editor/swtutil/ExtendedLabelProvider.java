/*
 * A label provider that also gives tool tips per element and column, cell spans per row and the
 * mnemonic characters of a row, for the plug-in's trees and tables.
 */
package com.valtevik.editor.swtutil;

/**
 * Label provider with tool tips, spans and mnemonics.
 */
public interface ExtendedLabelProvider {

  /**
   * @param element The element.
   * @param index The column.
   * @return The tool tip of the element in the column, or <code>null</code>.
   */
  String getToolTipText(Object element, int index);

  /**
   * @param row The row.
   * @return The number of columns the row's first cell spans, or -1 for no span.
   */
  int getSpan(int row);

  /**
   * @param row The row.
   * @return The mnemonic characters of the row, or <code>null</code>.
   */
  char[] getMnemonics(int row);
}
