package com.valtevik.editor.editors;

/**
 * Runs the text operations that an editor handles itself before the viewer's own handling.
 */
public interface OperationExecuter {

  /**
   * @param operation The operation code.
   * @return <code>true</code> if the operation was run, <code>false</code> to let the viewer
   * handle it.
   */
  boolean execute(int operation);
}
