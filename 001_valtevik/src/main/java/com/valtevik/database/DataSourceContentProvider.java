/*
 * Content of the data sources tree: the roots are the data sources of the input list; a node's
 * children are those its data source fetches. With lazy fetching the children are fetched in a
 * background thread while a "Loading..." node is shown; the tree panel, which observes every node
 * shown, refreshes the node when its children arrive. The children shown so far are kept by node.
 */
package com.valtevik.database;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

import ro.sync.db.core.DBTreeNode;
import ro.sync.db.tree.ContainerNode;
import ro.sync.db.tree.LoadingNode;
import ro.sync.i18n.TranslationManager;

/**
 * Content provider of the data sources tree.
 */
public class DataSourceContentProvider implements ITreeContentProvider {

  /**
   * The panel that shows the tree and observes its nodes.
   */
  private final DataSourceTreePanel panel;

  /**
   * <code>true</code> to fetch children in the background.
   */
  private boolean lazy;

  /**
   * <code>true</code> when the schemas are compiled on expansion; kept as given.
   */
  private final boolean precompile;

  /**
   * The children shown so far, by node.
   */
  private final Map<Object, List<DBTreeNode>> childrenMap = new ConcurrentHashMap<Object, List<DBTreeNode>>();

  /**
   * Constructor.
   *
   * @param panel The panel that shows the tree and observes its nodes.
   * @param lazy <code>true</code> to fetch children in the background.
   * @param precompile <code>true</code> when the schemas are compiled on expansion.
   */
  public DataSourceContentProvider(DataSourceTreePanel panel, boolean lazy, boolean precompile) {
    this.panel = panel;
    this.lazy = lazy;
    this.precompile = precompile;
  }

  /**
   * @param lazy <code>true</code> to fetch children in the background.
   */
  public void setLazyFetch(boolean lazy) {
    this.lazy = lazy;
  }

  /**
   * @return The children shown so far, by node.
   */
  public Map<Object, List<DBTreeNode>> getChildrenMap() {
    return childrenMap;
  }

  @Override
  public Object[] getElements(Object input) {
    Object[] roots = input instanceof List ? ((List<?>) input).toArray() : new Object[0];
    for (Object root : roots) {
      observe(root);
    }
    return roots;
  }

  @Override
  public Object[] getChildren(Object parent) {
    if (!(parent instanceof DBTreeNode)) {
      return new Object[0];
    }
    final DBTreeNode node = (DBTreeNode) parent;
    if (lazy && !node.hasFetchedChildren()) {
      Thread fetcher = new Thread("Fetch " + node.getName()) {
        @Override
        public void run() {
          node.getChildren(true);
        }
      };
      fetcher.setDaemon(true);
      fetcher.start();
      return new Object[] {new LoadingNode(TranslationManager.getTranslator().getString("Loading") + "...")};
    }
    List<DBTreeNode> children = node.getChildren(true);
    childrenMap.put(node, children);
    for (DBTreeNode child : children) {
      observe(child);
    }
    return children.toArray();
  }

  @Override
  public Object getParent(Object element) {
    return element instanceof DBTreeNode ? ((DBTreeNode) element).getParent() : null;
  }

  @Override
  public boolean hasChildren(Object element) {
    return element instanceof ContainerNode
        || (element instanceof DBTreeNode && ((DBTreeNode) element).hasFetchedChildren()
            && !((DBTreeNode) element).getChildren(false).isEmpty());
  }

  @Override
  public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
    childrenMap.clear();
  }

  @Override
  public void dispose() {
    childrenMap.clear();
  }

  /**
   * Lets the panel observe the node.
   *
   * @param node A node shown.
   */
  private void observe(Object node) {
    if (node instanceof DBTreeNode) {
      ((DBTreeNode) node).deleteObserver(panel);
      ((DBTreeNode) node).addObserver(panel);
    }
  }
}
