// Stand-in for the absent core library: the secondary block comment of XProc, the documentation element.
package ro.sync.exml.editor;

/**
 * The XProc documentation element, used as secondary block comment.
 */
public class SecondaryBlockCommentInfo extends BlockCommentInfo {

  /**
   * The documentation element delimiters.
   */
  public SecondaryBlockCommentInfo() {
    super("<p:documentation>", "</p:documentation>");
  }
}
