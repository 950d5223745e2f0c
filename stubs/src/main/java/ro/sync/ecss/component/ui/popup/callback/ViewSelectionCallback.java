// Stand-in for the absent core library: told when a context menu starts and ends selecting in the view.
package ro.sync.ecss.component.ui.popup.callback;

/**
 * Selection callbacks.
 */
public interface ViewSelectionCallback {
  /** The selection starts. */
  void selectionStarted();

  /** The selection ended. */
  void selectionEnded();
}
