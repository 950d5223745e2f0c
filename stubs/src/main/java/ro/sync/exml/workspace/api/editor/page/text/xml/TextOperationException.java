// Stand-in for the absent core library: the error of an operation on a text page.
package ro.sync.exml.workspace.api.editor.page.text.xml;

/**
 * The error of an operation on a text page.
 */
public class TextOperationException extends Exception {

  /**
   * @param message The message.
   * @param cause The cause.
   */
  public TextOperationException(String message, Throwable cause) {
    super(message, cause);
  }
}
