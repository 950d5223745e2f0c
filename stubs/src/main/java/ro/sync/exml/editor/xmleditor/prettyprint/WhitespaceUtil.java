// Stand-in for the absent core library: the helpers for whitespace in XML.
package ro.sync.exml.editor.xmleditor.prettyprint;

/**
 * The helpers for whitespace in XML.
 */
public class WhitespaceUtil {

  public static boolean isWhitespace(char arg0) {
    return false;
  }
}
