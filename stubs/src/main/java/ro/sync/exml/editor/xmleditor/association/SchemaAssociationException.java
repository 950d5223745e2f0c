// Stand-in for the absent core library: the error raised when a schema cannot be associated.
package ro.sync.exml.editor.xmleditor.association;

/**
 * The error raised when a schema cannot be associated.
 */
public class SchemaAssociationException extends Exception {
  /**
   * @param message The message.
   */
  public SchemaAssociationException(String message) {
    super(message);
  }

  /**
   * @param message The message.
   * @param cause The cause.
   */
  public SchemaAssociationException(String message, Throwable cause) {
    super(message, cause);
  }
}
