// Stand-in for the absent core library: how a customizer wants a node shown: icon and tooltip.
package ro.sync.exml.workspace.api.node.customizer;

/**
 * How a customizer wants a node shown: its icon and its tooltip.
 */
public class BasicRenderingInformation {

  /** The icon path (may hold editor variables), or <code>null</code>. */
  private final String iconPath;
  /** The tooltip, or <code>null</code>. */
  private final String tooltipText;

  /**
   * @param iconPath The icon path (may hold editor variables), or <code>null</code>.
   * @param tooltipText The tooltip, or <code>null</code>.
   */
  public BasicRenderingInformation(String iconPath, String tooltipText) {
    this.iconPath = iconPath;
    this.tooltipText = tooltipText;
  }

  /** @return The icon path, or <code>null</code>. */
  public String getIconPath() {
    return iconPath;
  }

  /** @return The tooltip, or <code>null</code>. */
  public String getTooltipText() {
    return tooltipText;
  }

  /** The rendered text, null to keep the default. */
  private String renderedText;

  /** @return the rendered text, null to keep the default. */
  public String getRenderedText() {
    return renderedText;
  }

  /** @param renderedText the rendered text. */
  public void setRenderedText(String renderedText) {
    this.renderedText = renderedText;
  }
}
