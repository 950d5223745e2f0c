/*
 * Progress monitor handed to core operations that run inside a progress dialog: every call goes
 * on to the dialog's monitor. Callers override done to react when the operation ends.
 */
package com.valtevik.editor.util;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.ProgressMonitorWrapper;

/**
 * Progress monitor that passes every call on to the wrapped monitor.
 */
public class ProgressMonitorAdapter extends ProgressMonitorWrapper {

  /**
   * Constructor.
   *
   * @param monitor The wrapped monitor.
   */
  public ProgressMonitorAdapter(IProgressMonitor monitor) {
    super(monitor);
  }
}
