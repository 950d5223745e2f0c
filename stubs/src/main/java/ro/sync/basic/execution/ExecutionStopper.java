// Stand-in for the absent core library: asks a long running task to stop.
package ro.sync.basic.execution;

/**
 * Asks a long running task to stop; the task polls it.
 */
public interface ExecutionStopper {

  /**
   * @return <code>true</code> when the task must stop.
   */
  boolean mustStop();
}
