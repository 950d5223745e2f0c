// Stand-in for the absent core library: the fold model of an XML document, computed by the core from its live tree.
package ro.sync.document.fold;

import ro.sync.document.SyntaxDocumentBase;
import ro.sync.outline.LiveTreeModel;

/**
 * Fold model of a document with a live tree.
 */
public class FoldHelper implements FoldModel {

  /**
   * The document.
   */
  private final SyntaxDocumentBase document;

  /**
   * The live tree of the document.
   */
  private final LiveTreeModel liveTreeModel;

  /**
   * The minimum number of lines of a fold.
   */
  private final int minFoldRange;

  /**
   * Constructor.
   *
   * @param document The document.
   * @param liveTreeModel The live tree of the document.
   * @param minFoldRange The minimum number of lines of a fold.
   */
  public FoldHelper(SyntaxDocumentBase document, LiveTreeModel liveTreeModel, int minFoldRange) {
    this.document = document;
    this.liveTreeModel = liveTreeModel;
    this.minFoldRange = minFoldRange;
  }

  /**
   * No fold is known here.
   */
  @Override
  public int[] getFoldRange(int line) {
    return null;
  }

  /**
   * No fold is known here.
   */
  @Override
  public int[] getFoldOffsets(int line) {
    return null;
  }
}
