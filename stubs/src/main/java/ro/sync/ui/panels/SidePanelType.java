// Stand-in for the absent core library: the kinds of side panels.
package ro.sync.ui.panels;

/**
 * The kinds of side panels.
 */
public enum SidePanelType {
  /** The compare panel. */
  DIFF("diff");

  /** The id. */
  private final String id;

  /** @param id The id. */
  SidePanelType(String id) {
    this.id = id;
  }

  /** @return The id. */
  public String getId() {
    return id;
  }
}
