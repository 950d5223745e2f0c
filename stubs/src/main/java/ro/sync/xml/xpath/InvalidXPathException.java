// Stand-in for the absent core library: the error raised for an invalid XPath expression.
package ro.sync.xml.xpath;

/**
 * The error raised for an invalid XPath expression.
 */
public class InvalidXPathException extends Exception {
  /**
   * @param message The message.
   */
  public InvalidXPathException(String message) {
    super(message);
  }

  /**
   * @param message The message.
   * @param cause The cause.
   */
  public InvalidXPathException(String message, Throwable cause) {
    super(message, cause);
  }
}
