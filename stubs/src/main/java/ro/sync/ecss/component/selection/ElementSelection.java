// Stand-in for the absent core library: the elements chosen in a find-elements dialog, as an XPath expression.
package ro.sync.ecss.component.selection;

/**
 * A selection of elements, given as an XPath expression.
 */
public class ElementSelection {

  private final String xpathExpression;

  /**
   * @param xpathExpression The XPath expression that selects the elements.
   */
  public ElementSelection(String xpathExpression) {
    this.xpathExpression = xpathExpression;
  }

  /**
   * @return The XPath expression that selects the elements.
   */
  public String getXPathExpression() {
    return xpathExpression;
  }
}
