// Stand-in for the absent core library: the block comment delimiters of XML.
package ro.sync.exml.editor;

/**
 * The block comment delimiters of XML.
 */
public class XMLBlockCommentInfo extends BlockCommentInfo {

  /**
   * The XML comment delimiters.
   */
  public XMLBlockCommentInfo() {
    super("<!--", "-->");
  }
}
