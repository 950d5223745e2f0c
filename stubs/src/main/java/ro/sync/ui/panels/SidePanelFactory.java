// Stand-in for the absent core library: makes the side panels of an editor.
package ro.sync.ui.panels;

/**
 * Makes the side panels of an editor.
 */
public interface SidePanelFactory {
  /** @return The types of the panels this factory makes. */
  default SidePanelType[] getPanelTypes() {
    return new SidePanelType[0];
  }
}
