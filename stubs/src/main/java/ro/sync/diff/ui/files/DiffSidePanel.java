// Stand-in for the absent core library: the compare side panel of an editor.
package ro.sync.diff.ui.files;

import ro.sync.ui.panels.SidePanel;
import ro.sync.ui.panels.SidePanelType;

/**
 * The compare side panel.
 */
public class DiffSidePanel extends DiffViewportPanel implements SidePanel {
  /** The factory. */
  private final DiffSidePanelFactory factory;

  /** @param factory The factory. */
  public DiffSidePanel(DiffSidePanelFactory factory) {
    super(factory != null ? factory.getPanelWidth() : DiffSidePanelFactory.DEFAULT_WIDTH);
    this.factory = factory;
  }

  @Override
  public SidePanelType getType() {
    return SidePanelType.DIFF;
  }

  /** @return The factory. */
  public DiffSidePanelFactory getFactory() {
    return factory;
  }
}
