// Stand-in for the absent core library: the error raised when a validation is already running.
package ro.sync.exml.editor.validate;

/**
 * The error raised when a validation is already running.
 */
public class ValidationInProgressException extends ValidationException {
  /**
   * @param message The message.
   */
  public ValidationInProgressException(String message) {
    super(message);
  }

  /**
   * @param message The message.
   * @param cause The cause.
   */
  public ValidationInProgressException(String message, Throwable cause) {
    super(message, cause);
  }
}
