// Stand-in for the absent core library: told when an edited value changes.
package ro.sync.ui;

/**
 * Change notifier.
 */
public interface ChangeNotifier {
  /** Tells that the value changed. */
  void fireChanged();
}
