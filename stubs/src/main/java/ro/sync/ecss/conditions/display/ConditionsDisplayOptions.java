// Stand-in for the absent core library: how profiled content is shown in the visual editor.
package ro.sync.ecss.conditions.display;

/**
 * How profiled content is shown.
 */
public class ConditionsDisplayOptions {

  /**
   * The single instance.
   */
  private static final ConditionsDisplayOptions INSTANCE = new ConditionsDisplayOptions();

  /**
   * <code>true</code> to show the excluded content (greyed).
   */
  private boolean excludedContentShown;

  /**
   * @return The single instance.
   */
  public static ConditionsDisplayOptions getInstance() {
    return INSTANCE;
  }

  /**
   * @return <code>true</code> when the excluded content is shown.
   */
  public boolean isExcludedContentShown() {
    return excludedContentShown;
  }

  /**
   * @param shown <code>true</code> to show the excluded content.
   */
  public void setExcludedContentShown(boolean shown) {
    this.excludedContentShown = shown;
  }
}
