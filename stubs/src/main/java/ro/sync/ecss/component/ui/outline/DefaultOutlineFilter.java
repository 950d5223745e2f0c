// Stand-in for the absent core library: the default filter of the nodes shown in the visual editor's outline.
package ro.sync.ecss.component.ui.outline;

/**
 * Default node filter: keeps the nodes whose name contains the filter text.
 */
public class DefaultOutlineFilter {

  /**
   * @param nodeName The name of a node.
   * @param filterText The filter text, null or empty for none.
   * @return <code>true</code> when the node is shown.
   */
  public boolean accept(String nodeName, String filterText) {
    return filterText == null || filterText.isEmpty()
        || (nodeName != null && nodeName.toLowerCase().contains(filterText.toLowerCase()));
  }
}
