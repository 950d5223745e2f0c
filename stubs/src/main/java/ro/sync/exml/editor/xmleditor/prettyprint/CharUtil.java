// Stand-in for the absent core library: character classes used by the formatter.
package ro.sync.exml.editor.xmleditor.prettyprint;

/**
 * Character classes used by the formatter.
 */
public class CharUtil {

  /**
   * @param ch A character.
   * @return <code>true</code> for the XML white space characters: space, tab, CR and LF.
   */
  public static boolean isWhitespace(char ch) {
    return ch == ' ' || ch == '\t' || ch == '\r' || ch == '\n';
  }
}
