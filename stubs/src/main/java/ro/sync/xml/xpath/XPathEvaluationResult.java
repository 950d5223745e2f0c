// Stand-in for the absent core library: the results of an XPath evaluated over an editor's document.
package ro.sync.xml.xpath;

import java.util.List;

/**
 * The results of an XPath evaluated over an editor's document, with their places in the text.
 */
public class XPathEvaluationResult extends XPathResult {

  /**
   * @param results The results: nodes or atomic values.
   * @param systemId The system ID of the document.
   */
  public XPathEvaluationResult(List<Object> results, String systemId) {
    super(results, systemId);
  }
}
