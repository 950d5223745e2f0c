// Stand-in for the absent core library: a failure of a data sources tree node.
package ro.sync.db.tree;

/** A failure of a data sources tree node. */
public class NodeException extends Exception {
  private static final long serialVersionUID = 1L;

  /** @param message The message. */
  public NodeException(String message) {
    super(message);
  }
}
