// Stand-in for the absent core library: the error raised by an XML editor operation.
package ro.sync.exml.editor.xmleditor.operations;

/**
 * The error raised by an XML editor operation.
 */
public class XMLOperationException extends Exception {
  /**
   * @param message The message.
   */
  public XMLOperationException(String message) {
    super(message);
  }

  /**
   * @param message The message.
   * @param cause The cause.
   */
  public XMLOperationException(String message, Throwable cause) {
    super(message, cause);
  }
}
