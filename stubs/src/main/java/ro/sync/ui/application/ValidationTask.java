// Stand-in for the absent core library: a validation run by a delayed executor.
package ro.sync.ui.application;

/**
 * A validation run by a {@link DelayedExecutor}.
 */
public abstract class ValidationTask {

  /**
   * Does the work.
   */
  protected abstract void execute();
}
