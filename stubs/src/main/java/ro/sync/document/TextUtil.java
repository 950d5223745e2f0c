// Stand-in for the absent core library: text helpers: tag stripping and whitespace collapsing.
package ro.sync.document;

/**
 * Text helpers.
 */
public class TextUtil {
  /**
   * @param text a text with markup, may be null.
   * @return the text without &lt;...&gt; tags.
   */
  public static String getTextWithoutTags(String text) {
    return text == null ? null : text.replaceAll("<[^>]*>", "");
  }

  /**
   * @param text a text, may be null.
   * @param keepNewLines keep line breaks.
   * @return the text with runs of whitespace collapsed to one space (or line break).
   */
  public static String normalizeAndCollapseWhitespace(String text, boolean keepNewLines) {
    if (text == null) {
      return null;
    }
    if (keepNewLines) {
      return text.replaceAll("[ \\t\\x0B\\f]+", " ").replaceAll(" *\\r?\\n *", "\n");
    }
    return text.replaceAll("\\s+", " ");
  }

  /**
   * @param text the text.
   * @return the text with runs of whitespace, line breaks included, collapsed to one space.
   */
  public static String normalizeAndCollapseWhitespace(String text) {
    return normalizeAndCollapseWhitespace(text, false);
  }
}
