// Stand-in for the absent core library: the node of an operation, given by an XPath expression.
package ro.sync.exml.editor.xmleditor.operations.context;

/**
 * The node of an operation, given by an XPath expression.
 */
public class XPathContextNodeInfo {

  /** The XPath expression. */
  private final String xpath;

  /**
   * @param xpath The XPath expression.
   */
  public XPathContextNodeInfo(String xpath) {
    this.xpath = xpath;
  }

  /**
   * @return The XPath expression.
   */
  public String getXPath() {
    return xpath;
  }
}
