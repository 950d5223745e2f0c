/*
 * Thrown by long operations of the plug-in when the user cancels them from their progress monitor.
 */
package com.valtevik.editor.swtutil;

/**
 * The user cancelled the operation.
 */
public class OperationCancelledException extends Exception {

  /**
   * Serial version.
   */
  private static final long serialVersionUID = 1L;

  /**
   * Constructor.
   */
  public OperationCancelledException() {
    super("Operation cancelled");
  }
}
