// Stand-in for the absent core library: another operation runs on the editor.
package ro.sync.exml.workspace.api.editor.validation;

/**
 * Another operation runs on the editor.
 */
public class OperationInProgressException extends Exception {

  public OperationInProgressException(String message) {
    super(message);
  }
}
