// Stand-in for the absent core library: how a breadcrumb customizer wants a node shown.
package ro.sync.ecss.extensions.api.structure;

import ro.sync.ecss.extensions.api.node.AuthorNode;

/**
 * Rendering of a node: text, icon, tooltip and whether it is hidden.
 */
public class RenderingInformation {
  /** The node. */
  private final AuthorNode node;
  /** The text. */
  private String renderedText;
  /** The icon path. */
  private String iconPath;
  /** The tooltip. */
  private String tooltipText;
  /** Hidden. */
  private boolean ignoreNodeFromDisplay;

  /**
   * @param node the node.
   * @param renderedText the text.
   * @param iconPath the icon path.
   * @param tooltipText the tooltip.
   */
  public RenderingInformation(AuthorNode node, String renderedText, String iconPath, String tooltipText) {
    this.node = node;
    this.renderedText = renderedText;
    this.iconPath = iconPath;
    this.tooltipText = tooltipText;
  }

  /** @return the node. */
  public AuthorNode getNode() {
    return node;
  }

  /** @return the text. */
  public String getRenderedText() {
    return renderedText;
  }

  /** @param t the text. */
  public void setRenderedText(String t) {
    renderedText = t;
  }

  /** @return the icon path. */
  public String getIconPath() {
    return iconPath;
  }

  /** @return the tooltip. */
  public String getTooltipText() {
    return tooltipText;
  }

  /** @param t the tooltip. */
  public void setTooltipText(String t) {
    tooltipText = t;
  }

  /** @return true to hide the node. */
  public boolean isIgnoreNodeFromDisplay() {
    return ignoreNodeFromDisplay;
  }

  /** @param b hide the node. */
  public void setIgnoreNodeFromDisplay(boolean b) {
    ignoreNodeFromDisplay = b;
  }
}
