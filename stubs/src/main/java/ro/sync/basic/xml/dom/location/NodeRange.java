// Stand-in for the absent core library: the source range of a DOM node.
package ro.sync.basic.xml.dom.location;

public class NodeRange {

  /** A range of lines and columns in the source. */
  public static class SyntacticRange {

    private final int startLine;

    private final int startColumn;

    public SyntacticRange(int startLine, int startColumn) {
      this.startLine = startLine;
      this.startColumn = startColumn;
    }

    public int getStartLine() {
      return startLine;
    }

    public int getStartColumn() {
      return startColumn;
    }
  }

  private final String systemID;

  private final SyntacticRange syntacticRange;

  public NodeRange(String systemID, SyntacticRange syntacticRange) {
    this.systemID = systemID;
    this.syntacticRange = syntacticRange;
  }

  public String getSystemID() {
    return systemID;
  }

  public SyntacticRange getSyntacticRange() {
    return syntacticRange;
  }
}
