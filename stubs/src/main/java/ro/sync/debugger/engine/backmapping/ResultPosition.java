// Stand-in for the absent core library: a position in a transformation result or source.
package ro.sync.debugger.engine.backmapping;

public class ResultPosition {
  private final String systemID;
  private final int line;
  private final int column;

  public ResultPosition(String systemID, int line, int column) {
    this.systemID = systemID;
    this.line = line;
    this.column = column;
  }

  public String getSystemID() {
    return systemID;
  }

  public int getLine() {
    return line;
  }

  public int getColumn() {
    return column;
  }
}
