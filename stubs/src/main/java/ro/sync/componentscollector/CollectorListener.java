// Stand-in for the absent core library: told when the collected components must be read again.
package ro.sync.componentscollector;

/**
 * Told when the collected components must be read again.
 */
public interface CollectorListener {

  /**
   * The collected components changed; called off the UI thread.
   */
  void reloadAsync();
}
