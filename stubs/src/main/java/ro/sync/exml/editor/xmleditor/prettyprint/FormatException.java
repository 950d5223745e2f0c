// Stand-in for the absent core library: a failure to format a document.
package ro.sync.exml.editor.xmleditor.prettyprint;

/**
 * A failure to format a document.
 */
public class FormatException extends Exception {

  /**
   * @param message The message.
   */
  public FormatException(String message) {
    super(message);
  }

  /**
   * @param message The message.
   * @param cause The cause.
   */
  public FormatException(String message, Throwable cause) {
    super(message, cause);
  }
}
