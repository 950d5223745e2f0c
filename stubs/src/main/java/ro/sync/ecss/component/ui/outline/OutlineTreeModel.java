// Stand-in for the absent core library: the tree model of the visual editor's outline.
package ro.sync.ecss.component.ui.outline;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import ro.sync.ecss.dom.AuthorElement2;
import ro.sync.ecss.extensions.api.node.AuthorNode;
import ro.sync.outline.OutlineModelListener;
import ro.sync.outline.OutlineNodesModel;

/**
 * The outline's tree: the document's nodes through the node adapter, filtered by name.
 */
public class OutlineTreeModel implements TreeModel, OutlineNodesModel {

  /**
   * A node shown while the real children are not known yet.
   */
  public static class PlaceholderNode extends AuthorElement2 {
  }

  /**
   * The node adapter.
   */
  private final OutlineNodeAdapter nodeAdapter;

  /**
   * The name filter.
   */
  private final DefaultOutlineFilter filter;

  /**
   * <code>true</code> to show all nodes at one level.
   */
  private final boolean flat;

  /**
   * The filter text, null for none.
   */
  private String filterText;

  /**
   * <code>true</code> when the filter text is applied.
   */
  private boolean filterEnabled = true;

  /**
   * The paths to expand after a change.
   */
  private final List<Object> expandPaths = new ArrayList<>();

  /**
   * <code>true</code> to expand every node after a change.
   */
  private boolean alwaysExpand;

  /**
   * The outline model listeners.
   */
  private final List<OutlineModelListener> modelListeners = new CopyOnWriteArrayList<>();

  /**
   * The Swing tree model listeners.
   */
  private final List<TreeModelListener> treeListeners = new CopyOnWriteArrayList<>();

  /**
   * @param nodeAdapter The node adapter.
   * @param filter The name filter.
   * @param flat <code>true</code> to show all nodes at one level.
   */
  public OutlineTreeModel(OutlineNodeAdapter nodeAdapter, DefaultOutlineFilter filter, boolean flat) {
    this.nodeAdapter = nodeAdapter;
    this.filter = filter;
    this.flat = flat;
  }

  /**
   * @return The node adapter.
   */
  public OutlineNodeAdapter getNodeAdapter() {
    return nodeAdapter;
  }

  /**
   * @param l The listener to add.
   */
  public void addOutlineModelListener(OutlineModelListener l) {
    modelListeners.add(l);
  }

  /**
   * @return <code>true</code> when paths to expand are stored.
   */
  public boolean hasExpandPaths() {
    return !expandPaths.isEmpty();
  }

  /**
   * @return The paths to expand after a change.
   */
  public List<Object> getExpandPaths() {
    return expandPaths;
  }

  /**
   * @return <code>true</code> to expand every node after a change.
   */
  public boolean isAlwaysExpand() {
    return alwaysExpand;
  }

  /**
   * @param text The filter text, null for none; the listeners are told.
   */
  public void setFilterText(String text) {
    this.filterText = text;
    fireModelChanged();
  }

  /**
   * @param enabled <code>true</code> to apply the filter text; the listeners are told.
   */
  public void setFilterEnabled(boolean enabled) {
    this.filterEnabled = enabled;
    fireModelChanged();
  }

  /**
   * Tells the outline model listeners that the model changed.
   */
  private void fireModelChanged() {
    for (OutlineModelListener l : modelListeners) {
      l.beforeModelChange();
    }
    for (OutlineModelListener l : modelListeners) {
      l.modelChanged(false);
    }
  }

  @Override
  public Object getRoot() {
    return nodeAdapter.getViewport() != null && nodeAdapter.getViewport().getController() != null
        ? nodeAdapter.getViewport().getController().getDocumentNode() : null;
  }

  /**
   * @param parent A node.
   * @return Its children that pass the filter, or in flat mode all descendants of the root.
   */
  private List<AuthorNode> children(Object parent) {
    List<AuthorNode> result = new ArrayList<>();
    if (parent instanceof AuthorNode) {
      if (flat && parent != getRoot()) {
        return result;
      }
      collect((AuthorNode) parent, result, flat);
    }
    return result;
  }

  /**
   * @param node A node.
   * @param result Where the accepted children are added.
   * @param deep <code>true</code> to add the descendants too.
   */
  private void collect(AuthorNode node, List<AuthorNode> result, boolean deep) {
    for (AuthorNode child : nodeAdapter.getChildren(node)) {
      String name = child instanceof AuthorElement2 ? ((AuthorElement2) child).getDisplayName() : null;
      if (!filterEnabled || filter.accept(name, filterText)) {
        result.add(child);
      }
      if (deep) {
        collect(child, result, true);
      }
    }
  }

  @Override
  public Object getChild(Object parent, int index) {
    return children(parent).get(index);
  }

  @Override
  public int getChildCount(Object parent) {
    return children(parent).size();
  }

  @Override
  public boolean isLeaf(Object node) {
    return getChildCount(node) == 0;
  }

  @Override
  public void valueForPathChanged(TreePath path, Object newValue) {
    // Nodes are not renamed through the tree.
  }

  @Override
  public int getIndexOfChild(Object parent, Object child) {
    return children(parent).indexOf(child);
  }

  @Override
  public void addTreeModelListener(TreeModelListener l) {
    treeListeners.add(l);
  }

  @Override
  public void removeTreeModelListener(TreeModelListener l) {
    treeListeners.remove(l);
  }
}
