// Stand-in for the absent core library: the tree of tokens (tags) that the core keeps for a document while it is edited.
package ro.sync.outline;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The live tree of a document.
 */
public class LiveTreeModel extends OutlineModel implements SourceTreeModel {

  /**
   * The listeners told of tree changes.
   */
  private final List<LiveTreeListener> treeListeners = new CopyOnWriteArrayList<>();

  /**
   * @return The number of lines of the document.
   */
  public int getLineCount() {
    return 0;
  }

  /**
   * @return The root token, or <code>null</code>.
   */
  public ITokenItem getRoot() {
    return null;
  }

  /**
   * @param item A token.
   * @return Its child tokens.
   */
  public List getChildren(ITokenItem item) {
    return Collections.emptyList();
  }

  /**
   * @param line The 0 based line.
   * @return The token at the line, or <code>null</code>.
   */
  public ITokenItem getTokenAtLine(int line) {
    return null;
  }

  /**
   * @param line The 1 based line.
   * @param column The column in the line.
   * @return The token at the position, or <code>null</code>.
   */
  public ITokenItem getTokenItemAt(int line, int column) {
    return null;
  }

  /**
   * @param listener Told of tree changes.
   */
  public void addTreeListener(LiveTreeListener listener) {
    treeListeners.add(listener);
  }

  /**
   * @param listener No longer told of tree changes.
   */
  public void removeTreeListener(LiveTreeListener listener) {
    treeListeners.remove(listener);
  }

  /**
   * Tells the listeners of a change of the tree.
   */
  protected void fireTokenChanged(ITokenItem removedNode, ITokenItem addedNode, boolean endOnEmpty,
      int startLine, int endLine, int currentLine) {
    for (LiveTreeListener listener : treeListeners) {
      listener.onTokenChanged(this, removedNode, addedNode, endOnEmpty, startLine, endLine, currentLine);
    }
  }
  /**
   * @param item A token.
   * @return The token that encloses it, or <code>null</code>.
   */
  public ITokenItem getEnclosingItem(ITokenItem item) {
    return null;
  }

  /**
   * @param line The line.
   * @param column The column in the line.
   * @param includeEnd <code>true</code> to count a position at the end of a token as inside it.
   * @return The token at the position, or <code>null</code>.
   */
  public ITokenItem getItemAt(int line, int column, boolean includeEnd) {
    return getTokenItemAt(line, column);
  }

  public ro.sync.outline.ITokenItem getTokenItem(int arg0, int arg1, boolean arg2, boolean arg3) {
    return null;
  }

  public ro.sync.outline.ITokenItem findTokenItem(int arg0, int arg1) {
    return null;
  }

  public ro.sync.outline.ITokenItem getFirstTokenItem() {
    return null;
  }

  /**
   * @param line The line.
   * @param column The column.
   * @param includeEnd <code>true</code> to match the end tag too.
   * @param deepest Unused, the deepest item is given.
   * @return The item at the position.
   */
  public ITokenItem getItemAt(int line, int column, boolean includeEnd, boolean deepest) {
    return getItemAt(line, column, includeEnd);
  }

  /**
   * @param line The 0 based line.
   * @param column The column in the line.
   * @param includeEnd true to count a position at the end of a node as inside it.
   * @param deepest true for the deepest node at the position.
   * @return The node at the position, or null.
   */
  public ITokenItem getNodeAt(int line, int column, boolean includeEnd, boolean deepest) {
    return getItemAt(line, column, includeEnd, deepest);
  }

  /**
   * @return The root node of the tree.
   */
  public ITokenItem getRootNode() {
    return getRoot();
  }

  private final List<javax.swing.event.TreeModelListener> treeModelListeners = new CopyOnWriteArrayList<>();

  public void addTreeModelListener(javax.swing.event.TreeModelListener listener) {
    treeModelListeners.add(listener);
  }

  public void removeTreeModelListener(javax.swing.event.TreeModelListener listener) {
    treeModelListeners.remove(listener);
  }
}
