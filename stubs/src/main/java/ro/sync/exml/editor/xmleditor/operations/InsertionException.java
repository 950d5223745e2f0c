// Stand-in for the absent core library: thrown when content cannot be inserted in a document.
package ro.sync.exml.editor.xmleditor.operations;

/**
 * Content cannot be inserted.
 */
public class InsertionException extends Exception {

  /** @param message The message. */
  public InsertionException(String message) {
    super(message);
  }

  /**
   * @param message The message.
   * @param cause The cause.
   */
  public InsertionException(String message, Throwable cause) {
    super(message, cause);
  }
}
