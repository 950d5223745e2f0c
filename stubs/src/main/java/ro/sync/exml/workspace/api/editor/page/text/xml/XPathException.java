// Stand-in for the absent core library: the error of an XPath evaluated on a text page.
package ro.sync.exml.workspace.api.editor.page.text.xml;

/**
 * The error of an XPath evaluated on a text page.
 */
public class XPathException extends Exception {

  /**
   * @param message The message.
   * @param cause The cause.
   */
  public XPathException(String message, Throwable cause) {
    super(message, cause);
  }
}
