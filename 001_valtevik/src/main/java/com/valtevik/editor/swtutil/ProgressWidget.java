/*
 * Progress area shown inside wizard pages while a long operation runs in another thread: a line
 * that tells what the operation does now, a bar that moves while it runs and, on request, a Stop
 * button that marks the operation cancelled. The operation reads isCanceled and reports through
 * progress and done, from any thread; the widget is updated on the display thread.
 */
package com.valtevik.editor.swtutil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;

import ro.sync.i18n.TranslationManager;
import ro.sync.io.ProgressTrackerInterface;

/**
 * Progress line, bar and Stop button of a running operation.
 */
public class ProgressWidget extends Composite implements ProgressTrackerInterface {

  /**
   * What the operation does now.
   */
  private final Label messageLabel;

  /**
   * Moves while the operation runs.
   */
  private final ProgressBar bar;

  /**
   * <code>true</code> once the user asked to stop the operation.
   */
  private volatile boolean canceled;

  /**
   * <code>true</code> between the first progress and done.
   */
  private volatile boolean inProgress;

  /**
   * Constructor.
   *
   * @param parent The parent.
   * @param showStopButton <code>true</code> to show a Stop button that cancels the operation.
   */
  public ProgressWidget(Composite parent, boolean showStopButton) {
    super(parent, SWT.NONE);
    setLayout(new GridLayout(showStopButton ? 2 : 1, false));
    messageLabel = new Label(this, SWT.NONE);
    GridData labelData = new GridData(SWT.FILL, SWT.CENTER, true, false);
    labelData.horizontalSpan = showStopButton ? 2 : 1;
    messageLabel.setLayoutData(labelData);
    bar = new ProgressBar(this, SWT.INDETERMINATE);
    bar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    if (showStopButton) {
      Button stop = new Button(this, SWT.PUSH);
      stop.setText(TranslationManager.getTranslator().getString("Stop"));
      stop.addListener(SWT.Selection, e -> setCanceled(true));
    }
  }

  /**
   * @param message What the operation does now.
   */
  @Override
  public void progress(final String message) {
    inProgress = true;
    SwtUtil.asyncExec(() -> {
      if (!messageLabel.isDisposed()) {
        messageLabel.setText(message != null ? message : "");
      }
    });
  }

  /**
   * @return <code>true</code> if the user asked to stop the operation.
   */
  @Override
  public boolean isCanceled() {
    return canceled;
  }

  /**
   * @param canceled <code>true</code> to ask the operation to stop.
   */
  public void setCanceled(boolean canceled) {
    this.canceled = canceled;
  }

  /**
   * @return <code>true</code> while the operation runs.
   */
  public boolean isInProgress() {
    return inProgress;
  }

  /**
   * The operation ended: the widget is ready for the next one.
   */
  @Override
  public void done() {
    inProgress = false;
    canceled = false;
    SwtUtil.asyncExec(() -> {
      if (!messageLabel.isDisposed()) {
        messageLabel.setText("");
      }
    });
  }
}
