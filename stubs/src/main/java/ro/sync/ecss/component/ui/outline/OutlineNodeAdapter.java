// Stand-in for the absent core library: adapts the nodes of the visual editor's model to the outline tree.
package ro.sync.ecss.component.ui.outline;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ro.sync.ecss.component.AuthorViewport;
import ro.sync.ecss.dom.AuthorElement2;
import ro.sync.ecss.extensions.api.node.AuthorNode;

/**
 * Adapts the model's nodes to the outline tree and keeps which nodes changed since the last reset.
 */
public class OutlineNodeAdapter {

  /**
   * The editor viewport.
   */
  private final AuthorViewport viewport;

  /**
   * The nodes changed since the last reset.
   */
  private final List<AuthorElement2> changedNodes = new ArrayList<>();

  /**
   * @param viewport The editor viewport.
   */
  public OutlineNodeAdapter(AuthorViewport viewport) {
    this.viewport = viewport;
  }

  /**
   * @return The editor viewport.
   */
  public AuthorViewport getViewport() {
    return viewport;
  }

  /**
   * @param node A node that changed.
   */
  public void nodeChanged(AuthorElement2 node) {
    if (node != null && !changedNodes.contains(node)) {
      changedNodes.add(node);
    }
  }

  /**
   * @return The nodes changed since the last reset.
   */
  public List<AuthorElement2> getChangedNodes() {
    return Collections.unmodifiableList(changedNodes);
  }

  /**
   * Forgets the changes: the document was replaced.
   */
  public void reset() {
    changedNodes.clear();
  }

  /**
   * @param node A node.
   * @return The nodes from the root down to the node.
   */
  public Object[] getNodePath(AuthorNode node) {
    List<Object> path = new ArrayList<>();
    for (AuthorNode n = node; n != null; n = n.getParent()) {
      path.add(0, n);
    }
    return path.toArray();
  }

  /**
   * @param node A node.
   * @return Its child elements, shown in the outline.
   */
  public List<AuthorNode> getChildren(AuthorNode node) {
    List<AuthorNode> children = new ArrayList<>();
    if (node instanceof ro.sync.ecss.extensions.api.node.AuthorParentNode) {
      for (AuthorNode child : ((ro.sync.ecss.extensions.api.node.AuthorParentNode) node).getContentNodes()) {
        if (child instanceof AuthorElement2) {
          children.add(child);
        }
      }
    }
    return children;
  }
}
