// Stand-in for the absent core library: the document node of the visual editor's model as the public API sees it.
package ro.sync.ecss.extensions.api.node;

/**
 * The document node.
 */
public interface AuthorDocument extends AuthorParentNode {
  /** @return The length of the document's content. */
  int getLength();
}
