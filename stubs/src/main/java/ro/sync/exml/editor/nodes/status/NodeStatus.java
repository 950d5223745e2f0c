// Stand-in for the absent core library: the status (validation problem, ...) of one node.
package ro.sync.exml.editor.nodes.status;

/**
 * The status of one node, with an optional tooltip.
 */
public class NodeStatus {

  /**
   * The tooltip, null for none.
   */
  private final String tooltip;

  /**
   * @param tooltip The tooltip, null for none.
   */
  public NodeStatus(String tooltip) {
    this.tooltip = tooltip;
  }

  /**
   * @return <code>true</code> when there is a tooltip.
   */
  public boolean hasTooltip() {
    return tooltip != null;
  }

  /**
   * @return The tooltip, null for none.
   */
  public String getTooltip() {
    return tooltip;
  }
}
