// Stand-in for the absent core library: a flag that asks a long running task to stop.
package ro.sync.basic.execution;

/**
 * A flag that asks a long running task to stop.
 */
public class ExecutionStopper {

  /**
   * Called at AbstractXMLTextEditor.java:4639.
   */
  public boolean mustStop() {
    return false;
  }
}
