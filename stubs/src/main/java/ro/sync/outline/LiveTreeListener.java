// Stand-in for the absent core library: listener told when the live tree of a document changes.
package ro.sync.outline;

/**
 * Listener on live tree changes.
 */
public interface LiveTreeListener {

  /**
   * A token of the tree changed.
   *
   * @param source The live tree model.
   * @param removedNode The removed token, or <code>null</code>.
   * @param addedNode The added token, or <code>null</code>.
   * @param endOnEmpty <code>true</code> if the change ends on an empty node.
   * @param startLine The first changed line.
   * @param endLine The last changed line.
   * @param currentLine The line being edited.
   */
  void onTokenChanged(Object source, ITokenItem removedNode, ITokenItem addedNode, boolean endOnEmpty,
      int startLine, int endLine, int currentLine);
}
