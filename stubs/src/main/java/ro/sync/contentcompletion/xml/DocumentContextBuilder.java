// Stand-in for the absent core library: builds the completion context at an offset of a document, from a node of its live tree.
package ro.sync.contentcompletion.xml;

import ro.sync.document.SyntaxDocumentBase;
import ro.sync.outline.ITokenItem;

/**
 * Builds the completion context at an offset of a document, from a node of its live tree.
 */
public class DocumentContextBuilder extends ContextBuilder {

  /** The node of the live tree at the offset. */
  private final ITokenItem node;

  /**
   * @param offset The offset.
   * @param node The node of the live tree at the offset.
   * @param document The document.
   */
  public DocumentContextBuilder(int offset, ITokenItem node, SyntaxDocumentBase document) {
    super(offset, document);
    this.node = node;
  }

  /**
   * @return The context at the offset.
   */
  public Context build() {
    return buildContext();
  }
}
