/*
 * Listener given to the refactoring processor with each run the XML Refactoring dialog starts.
 * The processor reports the outcome to the dialog itself (through RefactoringDialogCallback), so
 * the listener only marks the run in the log.
 */
package com.valtevik.editor.parameter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Listener of one refactoring run.
 */
public class OperationListener {
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(OperationListener.class.getName());

  /**
   * Creates the listener of a new run.
   */
  public OperationListener() {
    logger.debug("XML refactoring run started");
  }
}
