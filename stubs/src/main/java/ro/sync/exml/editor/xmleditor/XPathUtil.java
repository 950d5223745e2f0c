// Stand-in for the absent core library: computes the XPath of a grid node.
package ro.sync.exml.editor.xmleditor;

import ro.sync.exml.nodes.GridNode;

/**
 * Computes XPath expressions.
 */
public class XPathUtil {

  /**
   * @param node The node, null for none.
   * @param fullXPath <code>true</code> for positions on each step.
   * @param selectionModel The kind of expression asked for.
   * @return The path of element names from the root to the node, null for no node.
   */
  public static String computeXPath(GridNode node, boolean fullXPath, int selectionModel) {
    if (node == null || node.getParent() == null) {
      return null;
    }
    StringBuilder path = new StringBuilder();
    for (GridNode n = node; n != null && n.getParent() != null; n = n.getParent()) {
      String step = "/" + n.getName();
      if (fullXPath) {
        int pos = 1;
        for (GridNode sibling : n.getParent().getChildren()) {
          if (sibling == n) {
            break;
          }
          if (sibling.getName().equals(n.getName())) {
            pos++;
          }
        }
        step += "[" + pos + "]";
      }
      path.insert(0, step);
    }
    return path.toString();
  }
}
