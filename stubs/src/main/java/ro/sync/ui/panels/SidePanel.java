// Stand-in for the absent core library: a panel shown beside an editor's text.
package ro.sync.ui.panels;

/**
 * A panel beside an editor's text.
 */
public interface SidePanel {
  /** @return The type of the panel. */
  SidePanelType getType();
}
