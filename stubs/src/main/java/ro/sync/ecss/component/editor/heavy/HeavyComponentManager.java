// Stand-in for the absent core library: keeps the native form controls of the visual editor in place.
package ro.sync.ecss.component.editor.heavy;

/**
 * Native form controls.
 */
public interface HeavyComponentManager {
  /** Moves the controls after the view scrolled or changed size. */
  void updateBounds();
}
