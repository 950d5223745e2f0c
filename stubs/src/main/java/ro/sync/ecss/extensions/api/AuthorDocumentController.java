// Stand-in for the absent core library: the controller of the document of the visual editor.
package ro.sync.ecss.extensions.api;

/**
 * The document controller of the visual editor.
 */
public interface AuthorDocumentController {

  /**
   * @param node The node.
   * @return Whether the node may be edited; true by default.
   */
  default boolean isEditable(ro.sync.ecss.extensions.api.node.AuthorNode node) {
    return true;
  }
}
