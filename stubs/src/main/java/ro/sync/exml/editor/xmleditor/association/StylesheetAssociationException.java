// Stand-in for the absent core library: the error raised when a stylesheet cannot be associated.
package ro.sync.exml.editor.xmleditor.association;

/**
 * The error raised when a stylesheet cannot be associated.
 */
public class StylesheetAssociationException extends Exception {
  /**
   * @param message The message.
   */
  public StylesheetAssociationException(String message) {
    super(message);
  }

  /**
   * @param message The message.
   * @param cause The cause.
   */
  public StylesheetAssociationException(String message, Throwable cause) {
    super(message, cause);
  }
}
