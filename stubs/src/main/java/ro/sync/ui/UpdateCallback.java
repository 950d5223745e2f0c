// Stand-in for the absent core library: told after an editor updated its values.
package ro.sync.ui;

/**
 * Update callback.
 */
public interface UpdateCallback {
  /** Called after the update. */
  void onUpdate();
}
