// Stand-in for the absent core library: line delimiter conversion.
package ro.sync.document;

/**
 * Line delimiter conversion.
 */
public class LineDelimiters {

  /**
   * @param text A text.
   * @param lineDelimiter The delimiter to use.
   * @return The text with every CR LF, CR or LF replaced by the delimiter.
   */
  public static String convert(String text, String lineDelimiter) {
    if (text == null || lineDelimiter == null) {
      return text;
    }
    return text.replaceAll("\r\n|\r|\n", java.util.regex.Matcher.quoteReplacement(lineDelimiter));
  }
}
