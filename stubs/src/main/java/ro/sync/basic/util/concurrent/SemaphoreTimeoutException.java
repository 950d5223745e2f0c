// Stand-in for the absent core library: thrown when a semaphore is not obtained in time.
package ro.sync.basic.util.concurrent;

/**
 * Thrown when a semaphore is not obtained in time.
 */
public class SemaphoreTimeoutException extends Exception {

  /**
   * @param message The message.
   */
  public SemaphoreTimeoutException(String message) {
    super(message);
  }
}
