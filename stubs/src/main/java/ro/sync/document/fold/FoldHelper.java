// Stand-in for the absent core library: the fold model of an XML document, computed from its live tree.
package ro.sync.document.fold;

import ro.sync.document.SyntaxDocumentBase;
import ro.sync.outline.ITokenItem;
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
   * A fold starts on a line where a start tag begins whose element ends on a later line, at least
   * the minimum number of lines further; the first start tag of the line counts.
   *
   * @param line The 0 based line.
   * @return The lines the fold hides, the line after the start tag's line and the line of the end
   *         tag, or <code>null</code>.
   */
  @Override
  public int[] getFoldRange(int line) {
    ITokenItem start = liveTreeModel.getTokenAtLine(line);
    ITokenItem end = start != null && start.isStart() ? start.getMatchingTokenItem() : null;
    if (end != null && end.getLine() > line && end.getLine() - line + 1 >= minFoldRange) {
      return new int[] {line + 1, end.getLine()};
    }
    return null;
  }

  /**
   * @param line The 0 based line.
   * @return The same lines as {@link #getFoldRange(int)}.
   */
  @Override
  public int[] getFoldOffsets(int line) {
    return getFoldRange(line);
  }
}
