/*
 * Base of the debugger views. attachToSession attaches the view to a debugging session started by
 * a database connection: the view shows the debugged document and the session.
 */
package com.valtevik.dxsl;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.part.ViewPart;
import org.xml.sax.InputSource;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base of the debugger views.
 */
public abstract class DebuggerView extends ViewPart {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(DebuggerView.class.getName());

  /**
   * The session ID, <code>null</code> while not attached.
   */
  private String sessionID;

  /**
   * The debugged document.
   */
  private InputSource inputSource;

  /**
   * The processed file of the session.
   */
  private Object processedFile;

  /**
   * The text showing the session.
   */
  private Text sessionText;

  /**
   * @see org.eclipse.ui.part.WorkbenchPart#createPartControl(org.eclipse.swt.widgets.Composite)
   */
  @Override
  public void createPartControl(Composite parent) {
    Composite contents = new Composite(parent, SWT.NONE);
    contents.setLayout(new FillLayout());
    sessionText = new Text(contents, SWT.MULTI | SWT.READ_ONLY | SWT.V_SCROLL);
    showSession();
  }

  /**
   * Attaches the view to a debugging session.
   *
   * @param sessionID The session ID.
   * @param inputSource The debugged document.
   * @param processedFile The processed file of the session.
   */
  public void attachToSession(String sessionID, InputSource inputSource, Object processedFile) {
    this.sessionID = sessionID;
    this.inputSource = inputSource;
    this.processedFile = processedFile;
    if (logger.isDebugEnabled()) {
      logger.debug("Attached to session " + sessionID);
    }
    showSession();
  }

  /**
   * @return The session ID, <code>null</code> while not attached.
   */
  public String getSessionID() {
    return sessionID;
  }

  /**
   * @return The processed file of the session.
   */
  public Object getProcessedFile() {
    return processedFile;
  }

  /**
   * Shows the session in the view.
   */
  private void showSession() {
    if (sessionText != null && !sessionText.isDisposed()) {
      sessionText.setText(sessionID == null ? "" : "Session: " + sessionID
          + "\nDocument: " + (inputSource != null ? inputSource.getSystemId() : ""));
    }
  }

  /**
   * @see org.eclipse.ui.part.WorkbenchPart#setFocus()
   */
  @Override
  public void setFocus() {
    if (sessionText != null && !sessionText.isDisposed()) {
      sessionText.setFocus();
    }
  }
}
