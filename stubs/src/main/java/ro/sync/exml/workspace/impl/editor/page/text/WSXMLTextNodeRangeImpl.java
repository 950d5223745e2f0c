// Stand-in for the absent core library: the text range of an XML node, by lines and columns.
package ro.sync.exml.workspace.impl.editor.page.text;

import ro.sync.exml.workspace.api.editor.page.text.xml.WSXMLTextNodeRange;

/**
 * The text range of an XML node, by lines and columns.
 */
public class WSXMLTextNodeRangeImpl implements WSXMLTextNodeRange {

  private final int startLine;
  private final int startColumn;
  private final int endLine;
  private final int endColumn;

  /**
   * @param startLine The start line.
   * @param startColumn The start column.
   * @param endLine The end line.
   * @param endColumn The end column.
   */
  public WSXMLTextNodeRangeImpl(int startLine, int startColumn, int endLine, int endColumn) {
    this.startLine = startLine;
    this.startColumn = startColumn;
    this.endLine = endLine;
    this.endColumn = endColumn;
  }

  @Override
  public int getStartLine() {
    return startLine;
  }

  @Override
  public int getStartColumn() {
    return startColumn;
  }

  @Override
  public int getEndLine() {
    return endLine;
  }

  @Override
  public int getEndColumn() {
    return endColumn;
  }
}
