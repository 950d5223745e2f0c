// Stand-in for the absent core library: told before and after the outline model changes.
package ro.sync.outline;

/**
 * Told before and after the outline model changes.
 */
public interface OutlineModelListener {

  /**
   * The model is about to change.
   */
  void beforeModelChange();

  /**
   * The model changed.
   *
   * @param expand <code>true</code> when the stored paths should be expanded.
   */
  void modelChanged(boolean expand);
}
