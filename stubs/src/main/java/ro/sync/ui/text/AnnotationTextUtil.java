// Stand-in for the absent core library: turns schema annotations into plain text.
package ro.sync.ui.text;

/**
 * Turns schema annotations into plain text.
 */
public class AnnotationTextUtil {
  /**
   * @param text An annotation.
   * @return <code>true</code> when it holds markup.
   */
  public static boolean isMarkup(String text) {
    return text != null && text.matches("(?s).*<[A-Za-z_/!?][^>]*>.*");
  }

  /**
   * @param text An annotation with markup.
   * @return The text without the tags, the spaces collapsed.
   */
  public static String toPlainText(String text) {
    return text.replaceAll("(?s)<[^>]*>", " ").replace("&lt;", "<").replace("&gt;", ">")
        .replace("&quot;", "\"").replace("&amp;", "&").replaceAll("[ \\t]+", " ").trim();
  }
}
