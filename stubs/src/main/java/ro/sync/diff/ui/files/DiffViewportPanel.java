// Stand-in for the absent core library: the strip beside a compare side that shows where the differences are.
package ro.sync.diff.ui.files;

/**
 * The strip of differences.
 */
public class DiffViewportPanel {
  /** The preferred width, in pixels. */
  private final int preferredWidth;

  /** @param preferredWidth The preferred width, in pixels. */
  public DiffViewportPanel(int preferredWidth) {
    this.preferredWidth = preferredWidth;
  }

  /** @return The preferred width, in pixels. */
  public int getPreferredWidth() {
    return preferredWidth;
  }
}
