// Stand-in for the absent core library: a key reference context node that is a node of a DITA map.
package ro.sync.ecss.dita.reference.keyref.context;

import ro.sync.ecss.extensions.api.node.AuthorNode;

/**
 * Key reference context given by a map node.
 */
public class MapKeyrefContextNode implements KeyrefContextNode {

  /** The map node. */
  private final AuthorNode node;

  /**
   * @param node The map node.
   */
  public MapKeyrefContextNode(AuthorNode node) {
    this.node = node;
  }

}
