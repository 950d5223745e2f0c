// Stand-in for the absent core library: receives the progress of a long operation and tells whether it was cancelled.
package ro.sync.io;

/**
 * Receives the progress of a long operation and tells whether the user cancelled it.
 */
public interface ProgressTrackerInterface {
  /** @param message What the operation is doing now. */
  void progress(String message);

  /** @return <code>true</code> if the user cancelled the operation. */
  boolean isCanceled();

  /** The operation ended. */
  void done();
}
