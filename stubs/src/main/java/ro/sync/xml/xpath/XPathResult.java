// Stand-in for the absent core library: the result of an XPath expression.
package ro.sync.xml.xpath;

import java.util.List;

import org.w3c.dom.Node;

/**
 * The result of an XPath expression.
 */
public class XPathResult {

  /**
   * The user data key of the place of an element in the parsed text: start line and column, end
   * line and column, then the offsets of its start, of the end of its start tag, of the start of
   * its end tag and of its end.
   */
  public static final String RANGE = "ro.sync.xml.xpath.range";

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
   * @param index The index of the value in the node's range.
   * @return The value, -1 when the parser kept no range for the node.
   */
  private static int range(Node node, int index) {
    Object range = node == null ? null : node.getUserData(RANGE);
    return range instanceof int[] ? ((int[]) range)[index] : -1;
  }

  /**
   * @param node A result node.
   * @return Its start line, from 1; -1 when the parser kept none.
   */
  public int getStartLine(Node node) {
    return range(node, 0);
  }

  /**
   * @param node A result node.
   * @return The column of its start, from 1; -1 when the parser kept none.
   */
  public int getStartColumn(Node node) {
    return range(node, 1);
  }

  /**
   * @param node A result node.
   * @return The line of its end, -1 when the parser kept none.
   */
  public int getEndLine(Node node) {
    return range(node, 2);
  }

  /**
   * @param node A result node.
   * @return The column just after its end, from 1; -1 when the parser kept none.
   */
  public int getEndColumn(Node node) {
    return range(node, 3);
  }
}
