// Stand-in for the absent core library: turns the selection of the visual editor's outline into an editor selection.
package ro.sync.ecss.component.ui.outline;

import java.util.ArrayList;
import java.util.List;

import ro.sync.ecss.component.AuthorViewport;
import ro.sync.ecss.dom.AuthorElement2;
import ro.sync.ecss.extensions.api.node.AuthorNode;

/**
 * Helpers over the outline selection.
 */
public class OutlineSelectionUtil {

  /**
   * @param nodes Selected nodes.
   * @return The nodes without those whose ancestor is selected too.
   */
  public static AuthorNode[] normalizeSelection(AuthorNode[] nodes) {
    List<AuthorNode> result = new ArrayList<>();
    for (AuthorNode node : nodes) {
      boolean ancestorSelected = false;
      for (AuthorNode p = node.getParent(); p != null && !ancestorSelected; p = p.getParent()) {
        for (AuthorNode other : nodes) {
          if (other == p) {
            ancestorSelected = true;
            break;
          }
        }
      }
      if (!ancestorSelected) {
        result.add(node);
      }
    }
    return result.toArray(new AuthorNode[0]);
  }

  /**
   * Selects nodes in the editor: the node pressed when it is one of them, else the first.
   *
   * @param viewport The editor viewport.
   * @param nodes The nodes (AuthorNode).
   * @param pressedNode The node under the last mouse press, may be null.
   */
  public static void selectInEditor(AuthorViewport viewport, List nodes, AuthorElement2 pressedNode) {
    if (nodes == null || nodes.isEmpty()) {
      return;
    }
    Object node = pressedNode != null && nodes.contains(pressedNode) ? pressedNode : nodes.get(0);
    if (node instanceof AuthorElement2) {
      viewport.selectNode((AuthorElement2) node, true);
    }
  }
}
