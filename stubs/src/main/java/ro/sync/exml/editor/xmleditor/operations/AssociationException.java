// Stand-in for the absent core library: thrown when a schema or stylesheet cannot be associated.
package ro.sync.exml.editor.xmleditor.operations;

/**
 * An association cannot be made.
 */
public class AssociationException extends Exception {

  /** @param message The message. */
  public AssociationException(String message) {
    super(message);
  }

  /**
   * @param message The message.
   * @param cause The cause.
   */
  public AssociationException(String message, Throwable cause) {
    super(message, cause);
  }
}
