// Stand-in for the absent core library: the error raised when an anchor is not found.
package ro.sync.exml.editor.xmleditor;

/**
 * The error raised when an anchor is not found.
 */
public class AnchorNotFoundException extends Exception {
  /**
   * @param message The message.
   */
  public AnchorNotFoundException(String message) {
    super(message);
  }

  /**
   * @param message The message.
   * @param cause The cause.
   */
  public AnchorNotFoundException(String message, Throwable cause) {
    super(message, cause);
  }
}
