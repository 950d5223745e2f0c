// Stand-in for the absent core library: the document node of the visual editor's model.
package ro.sync.ecss.dom;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ro.sync.ecss.css.NodeUpdateListener;
import ro.sync.ecss.extensions.api.node.AuthorNode;

/**
 * The document node, with the notifier of node updates.
 */
public class AuthorDocumentNode extends DocumentNode implements ro.sync.ecss.extensions.api.node.AuthorDocument {

  /**
   * Keeps and tells the node update listeners.
   */
  public static class UpdateNotifier {

    /**
     * The listeners.
     */
    private final List<NodeUpdateListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * @param l The listener to add.
     */
    public void addNodeUpdateListener(NodeUpdateListener l) {
      listeners.add(l);
    }

    /**
     * @param l The listener to remove.
     */
    public void removeNodeUpdateListener(NodeUpdateListener l) {
      listeners.remove(l);
    }

    /**
     * @param node The node updated; each listener is told.
     */
    public void fireNodeUpdated(AuthorNode node) {
      for (NodeUpdateListener l : listeners) {
        l.nodeUpdated(node);
      }
    }
  }

  /**
   * The notifier of node updates.
   */
  private final UpdateNotifier updateNotifier = new UpdateNotifier();

  /**
   * @return The notifier of node updates.
   */
  public UpdateNotifier getUpdateNotifier() {
    return updateNotifier;
  }

  /**
   * @return The length of the document's text, without the end mark of the content.
   */
  @Override
  public int getLength() {
    return Math.max(0, getContent().length() - 1);
  }
}
