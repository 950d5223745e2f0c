// Stand-in for the absent core library: the user stopped a running operation.
package ro.sync.basic.execution;

/**
 * The user stopped a running operation.
 */
public class StoppedByUserException extends Exception {
  private static final long serialVersionUID = 1L;

  /** @param message The message. */
  public StoppedByUserException(String message) {
    super(message);
  }
}
