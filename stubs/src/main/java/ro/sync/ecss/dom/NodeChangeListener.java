// Stand-in for the absent core library: told of changes of the nodes of the visual editor.
package ro.sync.ecss.dom;

/**
 * Told when an element changes.
 */
public interface NodeChangeListener {
  /** @param node the changed element. */
  void elementChanged(AuthorElement2 node);
}
