/*
 * Progress dialog for operations that report their end through a monitor: finishedRun may be
 * called from the UI thread once the operation is done, and closes the dialog if it is still open.
 * It can also be driven as a progress tracker, from any thread: beginTask opens it, each progress
 * report is a step, done closes it.
 */
package com.valtevik.editor.util;

import com.valtevik.editor.swtutil.SwtUtil;

import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.swt.widgets.Shell;

import ro.sync.io.ProgressTrackerInterface;

/**
 * Progress monitor dialog whose end can be signalled by the running operation.
 */
public class ProgressDialog extends ProgressMonitorDialog implements ProgressTrackerInterface {

  /**
   * Constructor.
   *
   * @param parent The parent shell.
   */
  public ProgressDialog(Shell parent) {
    super(parent);
  }

  /**
   * Constructor of a dialog whose task is started with beginTask, from any thread, and whose
   * steps are the progress reports.
   *
   * @param parent The parent shell.
   * @param steps The number of steps of the task.
   */
  public ProgressDialog(Shell parent, int steps) {
    super(parent);
    this.steps = steps;
  }

  /**
   * The number of steps of the task, 0 when not known.
   */
  private int steps;

  /**
   * Opens the dialog and starts the task.
   *
   * @param name The name of the task.
   * @param totalWork The number of steps, IProgressMonitor.UNKNOWN when not known.
   */
  public void beginTask(final String name, final int totalWork) {
    steps = totalWork;
    SwtUtil.syncExec(() -> {
      open();
      getProgressMonitor().beginTask(name, totalWork);
    });
  }

  /**
   * One more step is done.
   *
   * @param message What the task does now.
   */
  @Override
  public void progress(final String message) {
    SwtUtil.asyncExec(() -> {
      if (getShell() != null && !getShell().isDisposed()) {
        getProgressMonitor().subTask(message);
        if (steps > 0) {
          getProgressMonitor().worked(1);
        }
      }
    });
  }

  /**
   * @return <code>true</code> if the user cancelled the task.
   */
  @Override
  public boolean isCanceled() {
    return getProgressMonitor().isCanceled();
  }

  /**
   * The task ended: the dialog closes.
   */
  @Override
  public void done() {
    SwtUtil.asyncExec(() -> {
      if (getShell() != null && !getShell().isDisposed()) {
        getProgressMonitor().done();
        close();
      }
    });
  }

  /**
   * Closes the dialog, if it is still open.
   */
  @Override
  public void finishedRun() {
    if (getShell() != null && !getShell().isDisposed()) {
      super.finishedRun();
    }
  }
}
