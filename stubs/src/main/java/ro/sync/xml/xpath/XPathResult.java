// Stand-in for the absent core library: the result of an XPath expression.
package ro.sync.xml.xpath;

import java.util.List;

import org.w3c.dom.Node;

/**
 * The result of an XPath expression.
 */
public class XPathResult {

  /** The result items: DOM nodes or atomic values. */
  private final List<Object> results;

  /** The system ID of the evaluated document. */
  private final String systemId;

  /**
   * @param results The result items.
   * @param systemId The system ID of the evaluated document.
   */
  public XPathResult(List<Object> results, String systemId) {
    this.results = results;
    this.systemId = systemId;
  }

  /**
   * @return The result items: DOM nodes or atomic values.
   */
  public List<Object> getResults() {
    return results;
  }

  /**
   * @return The system ID of the evaluated document.
   */
  public String getSystemId() {
    return systemId;
  }

  /**
   * @param node A result node.
   * @return Its path from the document root, with positions.
   */
  public String getPath(Node node) {
    StringBuilder sb = new StringBuilder();
    for (Node n = node; n != null && n.getNodeType() != Node.DOCUMENT_NODE; n = n.getParentNode()) {
      if (n.getNodeType() == Node.ATTRIBUTE_NODE) {
        sb.insert(0, "/@" + n.getNodeName());
        n = ((org.w3c.dom.Attr) n).getOwnerElement();
        if (n == null) {
          break;
        }
      }
      int pos = 1;
      for (Node s = n.getPreviousSibling(); s != null; s = s.getPreviousSibling()) {
        if (s.getNodeType() == n.getNodeType() && s.getNodeName().equals(n.getNodeName())) {
          pos++;
        }
      }
      String name = n.getNodeType() == Node.ELEMENT_NODE ? n.getNodeName() : "node()";
      sb.insert(0, "/" + name + "[" + pos + "]");
    }
    return sb.toString();
  }

  /**
   * @param node A result node.
   * @return Its start line, -1 when the parser kept none.
   */
  public int getStartLine(Node node) {
    return -1;
  }

  /**
   * @param node A result node.
   * @return Its start column, -1 when the parser kept none.
   */
  public int getStartColumn(Node node) {
    return -1;
  }

  /**
   * @param node A result node.
   * @return Its end line, -1 when the parser kept none.
   */
  public int getEndLine(Node node) {
    return -1;
  }

  /**
   * @param node A result node.
   * @return Its end column, -1 when the parser kept none.
   */
  public int getEndColumn(Node node) {
    return -1;
  }
}
