// Stand-in for the absent core library: the settings of a layout pass of the visual editor.
package ro.sync.ecss.layout;

/**
 * The settings of a layout pass.
 */
public class LayoutContext {
  /** The layout reacts to the user. */
  private boolean interactive = true;

  /** @param interactive The layout reacts to the user. */
  public void setInteractive(boolean interactive) {
    this.interactive = interactive;
  }

  /** @return The layout reacts to the user. */
  public boolean isInteractive() {
    return interactive;
  }
}
