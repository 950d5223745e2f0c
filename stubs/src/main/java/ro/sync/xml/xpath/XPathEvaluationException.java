// Stand-in for the absent core library: the failure of an XPath evaluation.
package ro.sync.xml.xpath;

/**
 * The failure of an XPath evaluation; the cause is the engine's exception.
 */
public class XPathEvaluationException extends Exception {

  /**
   * @param message The message.
   * @param cause The engine's exception.
   */
  public XPathEvaluationException(String message, Throwable cause) {
    super(message, cause);
  }
}
