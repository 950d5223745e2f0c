// Stand-in for the absent core library: gives the XPath of the context node for XPath completion.
package ro.sync.contentcompletion.xpath;

/**
 * Gives the XPath of the context node for XPath completion.
 */
public interface XPathContextProvider {

  /**
   * @param evaluationType The kind of expression asked for.
   * @return The XPath of the context node, <code>null</code> for none.
   */
  String getXPathExpression(int evaluationType);
}
