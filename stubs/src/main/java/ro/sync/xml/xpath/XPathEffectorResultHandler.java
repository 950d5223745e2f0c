// Stand-in for the absent core library: receives the results of an XPath run by an XPath effector.
package ro.sync.xml.xpath;

/**
 * Receives the results of the XPath runs of an effector.
 */
public class XPathEffectorResultHandler {

  private final XPathEffector effector;

  /**
   * @param effector The effector whose results are handled.
   */
  public XPathEffectorResultHandler(XPathEffector effector) {
    this.effector = effector;
  }

  /**
   * @return The effector whose results are handled.
   */
  public XPathEffector getEffector() {
    return effector;
  }
}
