// Stand-in for the absent core library (its patched org.json): the text location of a JSON value.
package org.json;

/**
 * The text location of a JSON value: start and end line and column, -1 where unknown.
 */
public class JSONLocation {

  private final int line;
  private final int column;
  private final int endLine;
  private final int endColumn;

  /**
   * @param line The start line, 1 based.
   * @param column The start column.
   * @param endLine The end line, 1 based.
   * @param endColumn The end column.
   */
  public JSONLocation(int line, int column, int endLine, int endColumn) {
    this.line = line;
    this.column = column;
    this.endLine = endLine;
    this.endColumn = endColumn;
  }

  /** @return The start line. */
  public int getLine() {
    return line;
  }

  /** @return The start column. */
  public int getColumn() {
    return column;
  }

  /** @return The end line. */
  public int getEndLine() {
    return endLine;
  }

  /** @return The end column. */
  public int getEndColumn() {
    return endColumn;
  }
}
