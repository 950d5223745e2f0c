// Stand-in for the absent core library: a piece of work run by a background task.
package ro.sync.ui.application;

/**
 * A piece of work run by a background task.
 */
public interface Task {

  /**
   * Does the work.
   */
  void execute();
}
