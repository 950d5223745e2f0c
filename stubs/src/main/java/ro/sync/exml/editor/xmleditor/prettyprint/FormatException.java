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
}
