// Stand-in for the absent core library: the error raised by a text page operation.
package ro.sync.ecss.extensions.api.text;

/**
 * The error raised by a text page operation.
 */
public class TextPageOperationException extends Exception {
  /**
   * @param message The message.
   */
  public TextPageOperationException(String message) {
    super(message);
  }

  /**
   * @param message The message.
   * @param cause The cause.
   */
  public TextPageOperationException(String message, Throwable cause) {
    super(message, cause);
  }
}
