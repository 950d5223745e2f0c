// Stand-in for the absent core library: the runner of XPath expressions over a document.
package ro.sync.xml.xpath;

/**
 * The runner of XPath expressions over a document.
 */
public interface XPathEffector {

  /**
   * @param handler Receives the results of the next runs; the plain effector keeps none.
   */
  default void setResultsHandler(XPathEffectorResultHandler handler) {
  }

  /**
   * Runs an expression; the plain effector has no document to run it over.
   *
   * @param expression The XPath expression.
   * @param extent The XPath style of the context.
   * @param contextNode The context, null for the caret.
   * @param title The title of the results.
   * @param append Whether the results are added to the previous ones.
   * @param namespaces Extra namespace bindings, null for none.
   */
  default void executeXPath(String expression, int extent, Object contextNode, String title,
      boolean append, Object namespaces) {
  }
}
