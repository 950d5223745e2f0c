/*
 * Gives the texts of the cells of a table or tree, their widths and where long texts are cut, for
 * the text copied out of a viewer and for the tooltips of its items. Each hook has a default, so a
 * viewer overrides only the hooks it uses: a table the cell text, width and separators, an outline
 * the tooltip text and how it wraps.
 */
package com.valtevik.editor.swtutil;

/**
 * Texts of the cells and tooltips of a viewer.
 */
public abstract class ColumnTextProvider {

  /**
   * @param element An element of the viewer.
   * @param columnIndex The column.
   * @return The text of the cell, null for none.
   */
  public String getText(Object element, int columnIndex) {
    return null;
  }

  /**
   * @param columnIndex The column.
   * @return The width of the column in characters, 0 when not limited.
   */
  public int getWidth(int columnIndex) {
    return 0;
  }

  /**
   * @param columnIndex The column.
   * @return The characters after which a long cell text may be cut, null for anywhere.
   */
  public char[] getSeparators(int columnIndex) {
    return null;
  }

  /**
   * @param element An element of the viewer.
   * @param wrapLimit Where the text will be wrapped.
   * @return The tooltip of the element, null for none.
   */
  public String getTooltipText(Object element, int wrapLimit) {
    return null;
  }

  /**
   * @param element The index of the element (or column) the tooltip is for.
   * @return The length after which the tooltip lines are wrapped, 0 for no wrapping.
   */
  public int getWrapLength(int element) {
    return 0;
  }

  /**
   * @param wrapLimit The wrap length.
   * @return The characters after which a tooltip line is preferably broken, besides spaces.
   */
  public char[] getBreakChars(int wrapLimit) {
    return new char[0];
  }

  /**
   * Wraps a text at a length, breaking after a space or one of the break characters when there
   * is one in the line, else at the length.
   *
   * @param text The text.
   * @param wrapLimit The length of the lines, 0 or less for no wrapping.
   * @return The wrapped text.
   */
  public String wrap(String text, int wrapLimit) {
    if (text == null || wrapLimit <= 0) {
      return text;
    }
    char[] breakChars = getBreakChars(wrapLimit);
    StringBuilder result = new StringBuilder();
    String rest = text;
    while (rest.length() > wrapLimit) {
      int cut = -1;
      for (int i = wrapLimit - 1; i > 0 && cut < 0; i--) {
        char c = rest.charAt(i);
        if (Character.isWhitespace(c)) {
          cut = i + 1;
        } else if (breakChars != null) {
          for (char b : breakChars) {
            if (c == b) {
              cut = i + 1;
              break;
            }
          }
        }
      }
      if (cut <= 0) {
        cut = wrapLimit;
      }
      result.append(rest.substring(0, cut).trim()).append('\n');
      rest = rest.substring(cut);
    }
    return result.append(rest.trim()).toString();
  }
}
