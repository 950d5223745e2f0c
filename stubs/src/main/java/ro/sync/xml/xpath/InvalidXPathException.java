// Stand-in for the absent core library: the error raised for an invalid XPath expression.
package ro.sync.xml.xpath;

/**
 * The error raised for an invalid XPath expression: a failed evaluation whose cause is the engine's
 * exception, with the place of the error in the expression.
 */
public class InvalidXPathException extends XPathEvaluationException {
  /**
   * @param message The message.
   */
  public InvalidXPathException(String message) {
    super(message, null);
  }

  /**
   * @param message The message.
   * @param cause The cause.
   */
  public InvalidXPathException(String message, Throwable cause) {
    super(message, cause);
  }
}
