// Stand-in for the absent core library: keeps the status (validation problems, ...) of the nodes of a document.
package ro.sync.exml.editor.nodes.status;

/**
 * Keeps the status of the nodes of a document and tells its listeners when it changes.
 */
public class NodeStatusManager {

  /** The listeners told when node statuses change. */
  private final java.util.List<NodeStatusListener> listeners =
      new java.util.concurrent.CopyOnWriteArrayList<>();

  /**
   * @param listener Told when the status of some nodes changes.
   */
  public void addNodeStatusListener(NodeStatusListener listener) {
    listeners.add(listener);
  }

  /**
   * @param listener A listener added before.
   */
  public void removeNodeStatusListener(NodeStatusListener listener) {
    listeners.remove(listener);
  }

  /** The statuses of the nodes. */
  private final java.util.Map<Object, NodeStatus> statuses = new java.util.concurrent.ConcurrentHashMap<>();

  /**
   * @param node A node.
   * @return Its status, null when it has none.
   */
  public NodeStatus getNodeStatus(Object node) {
    return node == null ? null : statuses.get(node);
  }
}
