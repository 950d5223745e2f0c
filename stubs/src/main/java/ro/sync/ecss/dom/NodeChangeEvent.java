// Stand-in for the absent core library: the change of a node of the visual editor.
package ro.sync.ecss.dom;

/**
 * A node change.
 */
public class NodeChangeEvent {

  /** The changed node. */
  private final Object node;

  /** @param node The changed node. */
  public NodeChangeEvent(Object node) {
    this.node = node;
  }

  /** @return The changed node. */
  public Object getNode() {
    return node;
  }
}
