// Stand-in for the absent core library: the text page of an editor as the core sees it.
package ro.sync.exml.editor.pagetext;

import ro.sync.document.DocumentPositionedInfo;

/**
 * The text page of an editor as the core sees it.
 */
public interface PageText {

  /**
   * @return <code>true</code> if the document was never saved.
   */
  boolean isNewDocument();

  /**
   * Turns the line and column of a problem into its offset and length in the text.
   *
   * @param error The problem.
   */
  void setStartEndToDPIImpl(DocumentPositionedInfo error);
}
