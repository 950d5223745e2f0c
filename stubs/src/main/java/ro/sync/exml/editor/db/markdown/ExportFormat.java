// Stand-in for the absent core library: a format a Markdown document is exported to.
package ro.sync.exml.editor.db.markdown;

/**
 * A format a Markdown document is exported to, opened in a new editor.
 */
public class ExportFormat extends MarkdownConverter {

  /**
   * Constructor.
   *
   * @param name The name (a message key).
   * @param targetLanguage The extension of the new editor's file.
   * @param targetContentType The content type of the new editor.
   */
  public ExportFormat(String name, String targetLanguage, String targetContentType) {
    super(name, targetLanguage, targetContentType);
  }

  /**
   * @return The extension of the new editor's file.
   */
  public String getTargetLanguage() {
    return getExtension();
  }

  /**
   * @return The content type of the new editor.
   */
  public String getTargetContentType() {
    return getContentType();
  }
}
