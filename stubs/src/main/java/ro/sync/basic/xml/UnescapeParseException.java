// Stand-in for the absent core library: the error raised when escaped XML text cannot be unescaped.
package ro.sync.basic.xml;

/**
 * The error raised when escaped XML text cannot be unescaped.
 */
public class UnescapeParseException extends Exception {
  /**
   * @param message The message.
   */
  public UnescapeParseException(String message) {
    super(message);
  }

  /**
   * @param message The message.
   * @param cause The cause.
   */
  public UnescapeParseException(String message, Throwable cause) {
    super(message, cause);
  }
}
