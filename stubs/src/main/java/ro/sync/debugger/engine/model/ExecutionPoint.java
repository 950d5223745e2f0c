// Stand-in for the absent core library: a place in a stylesheet or source reached during debugging.
package ro.sync.debugger.engine.model;

/**
 * A place in a document: system ID, line and column.
 */
public class ExecutionPoint {
  private final String systemID;
  private final int line;
  private final int column;

  public ExecutionPoint(String systemID, int line, int column) {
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
