// Stand-in for the absent core library: converts Markdown to a target format.
package ro.sync.exml.editor.db.markdown;

import ro.sync.exml.editor.xmleditor.ErrorListException;

/**
 * Converts Markdown to a target format. No Markdown processor is on the class path, so this
 * stand-in returns the text it is given, unconverted.
 */
public class MarkdownConverter {

  /**
   * The name (a message key).
   */
  private final String name;

  /**
   * The file extension of the result.
   */
  private final String extension;

  /**
   * The content type of the result.
   */
  private final String contentType;

  /**
   * Constructor.
   *
   * @param name The name (a message key).
   * @param extension The file extension of the result.
   * @param contentType The content type of the result.
   */
  public MarkdownConverter(String name, String extension, String contentType) {
    this.name = name;
    this.extension = extension;
    this.contentType = contentType;
  }

  /**
   * @return The name (a message key).
   */
  public String getName() {
    return name;
  }

  /**
   * @return The file extension of the result.
   */
  public String getExtension() {
    return extension;
  }

  /**
   * @return The content type of the result.
   */
  public String getContentType() {
    return contentType;
  }

  /**
   * @param markdown The Markdown text.
   * @param systemId The system ID of the document, may be null.
   * @param b1 A flag of the conversion.
   * @param b2 A flag of the conversion.
   * @return The text given (no Markdown processor is available).
   * @throws ErrorListException Never here.
   */
  public String convert(String markdown, String systemId, boolean b1, boolean b2) throws ErrorListException {
    return markdown;
  }
}
