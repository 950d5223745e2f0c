// Stand-in for the absent core library: makes the compare side panel.
package ro.sync.diff.ui.files;

import ro.sync.ui.panels.SidePanelFactory;
import ro.sync.ui.panels.SidePanelType;

/**
 * Makes the compare side panel.
 */
public class DiffSidePanelFactory implements SidePanelFactory {
  /** The default width of the panel, in pixels. */
  public static final int DEFAULT_WIDTH = 30;

  @Override
  public SidePanelType[] getPanelTypes() {
    return new SidePanelType[] {SidePanelType.DIFF};
  }

  /** @return The width of the panel, in pixels. */
  public int getPanelWidth() {
    return DEFAULT_WIDTH;
  }
}
