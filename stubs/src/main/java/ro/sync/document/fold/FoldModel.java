// Stand-in for the absent core library: the model that tells which lines of a document start a fold.
package ro.sync.document.fold;

/**
 * The fold structure of a document, by 0 based line.
 */
public interface FoldModel {

  /**
   * @param line The 0 based line.
   * @return The start and end of the fold that starts on the line, or <code>null</code>.
   */
  int[] getFoldRange(int line);

  /**
   * @param line The 0 based line.
   * @return The start and end of the fold that starts on the line, or <code>null</code>.
   */
  int[] getFoldOffsets(int line);
}
