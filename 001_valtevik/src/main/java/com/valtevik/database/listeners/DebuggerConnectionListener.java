/*
 * Listener added by EditorPlugin.start to the XML database connections: when a connection starts an
 * XQuery debugging session, the session is handed to the debugger listener that shows it.
 */
package com.valtevik.database.listeners;

import org.xml.sax.InputSource;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.debugger.DebugSessionListener;

/**
 * Hands the debugging sessions of the database connections to the debugger.
 */
public class DebuggerConnectionListener implements DebugSessionListener {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(DebuggerConnectionListener.class.getName());

  /**
   * The listener that shows the sessions.
   */
  private final DebugSessionListener debuggerListener;

  /**
   * Constructor.
   *
   * @param debuggerListener The listener that shows the sessions.
   */
  public DebuggerConnectionListener(DebugSessionListener debuggerListener) {
    this.debuggerListener = debuggerListener;
  }

  /**
   * @see ro.sync.debugger.DebugSessionListener#sessionStarted(java.lang.String, org.xml.sax.InputSource, java.lang.Object)
   */
  @Override
  public void sessionStarted(String sessionID, InputSource inputSource, Object processedFile) {
    if (logger.isDebugEnabled()) {
      logger.debug("Debug session " + sessionID + " started for " + inputSource.getSystemId());
    }
    debuggerListener.sessionStarted(sessionID, inputSource, processedFile);
  }
}
