// Stand-in for the absent core library: the primary block comment of XML-based languages, the XML comment.
package ro.sync.exml.editor;

/**
 * The XML comment, used as primary block comment.
 */
public class PrimaryBlockCommentInfo extends BlockCommentInfo {

  /**
   * The XML comment delimiters.
   */
  public PrimaryBlockCommentInfo() {
    super("<!--", "-->");
  }
}
