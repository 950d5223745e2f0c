// Stand-in for the absent core library: formats XML content for a new document.
package ro.sync.contentcompletion.xml;

/**
 * Formats XML content for a new document: the content is written formatted, so it is kept as
 * given.
 */
public class ContentFormatter {
  /**
   * @param content The content.
   * @return The formatted content.
   */
  public static String format(String content) {
    return content;
  }
}
