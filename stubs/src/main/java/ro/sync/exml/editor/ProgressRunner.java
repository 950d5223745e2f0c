// Stand-in for the absent core library: runs a task while showing its progress.
package ro.sync.exml.editor;

import ro.sync.ui.application.ApplicationTask;

public class ProgressRunner {

  /** Runs the task on the calling thread; no progress is shown. */
  public static void runWithProgress(ApplicationTask task, String title) {
    task.execute();
  }
}
