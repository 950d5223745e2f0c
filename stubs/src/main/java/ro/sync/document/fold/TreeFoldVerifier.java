// Stand-in for the absent core library: the verifier of fold regions from a tree, which is the fold model of the document.
package ro.sync.document.fold;

/**
 * The verifier of fold regions from a tree: the folds of the elements of the live tree.
 */
public class TreeFoldVerifier extends FoldHelper implements FoldVerifier {

  /**
   * @param document The document.
   * @param treeModel The tree model of the document.
   * @param minFoldRange The minimum number of lines of a fold.
   */
  public TreeFoldVerifier(ro.sync.document.SyntaxDocumentBase document, ro.sync.outline.LiveTreeModel treeModel, int minFoldRange) {
    super(document, treeModel, minFoldRange);
  }
}
