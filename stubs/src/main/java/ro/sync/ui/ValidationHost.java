// Stand-in for the absent core library: the page or dialog that validates again when an editor changes.
package ro.sync.ui;

/**
 * Validation host.
 */
public interface ValidationHost {
  /** Validates the values again. */
  void revalidate();
}
