// Stand-in for the absent core library: an element of the document model of the visual editor.
package ro.sync.ecss.extensions.api.node;

/**
 * An element node.
 */
public interface AuthorElement extends AuthorParentNode {
  /** @return the qualified name. */
  String getName();

  /**
   * @param name attribute name.
   * @return its value or null.
   */
  AttrValue getAttribute(String name);
}
