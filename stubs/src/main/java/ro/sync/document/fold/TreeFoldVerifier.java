// Stand-in for the absent core library: the verifier of fold regions from a tree.
package ro.sync.document.fold;

/**
 * The verifier of fold regions from a tree.
 */
public class TreeFoldVerifier implements FoldVerifier {

  /** The document. */
  private final ro.sync.document.SyntaxDocumentBase document;
  /** The tree model. */
  private final ro.sync.outline.LiveTreeModel treeModel;
  /** The minimum number of lines of a fold. */
  private final int minFoldRange;

  /**
   * @param document The document.
   * @param treeModel The tree model of the document.
   * @param minFoldRange The minimum number of lines of a fold.
   */
  public TreeFoldVerifier(ro.sync.document.SyntaxDocumentBase document, ro.sync.outline.LiveTreeModel treeModel, int minFoldRange) {
    this.document = document;
    this.treeModel = treeModel;
    this.minFoldRange = minFoldRange;
  }

  /**
   * @return The minimum number of lines of a fold.
   */
  public int getMinFoldRange() {
    return minFoldRange;
  }
}
