// Stand-in for the absent core library: a counting semaphore taken with a timeout.
package ro.sync.basic.util.concurrent;

import java.util.concurrent.TimeUnit;

/**
 * A counting semaphore taken with a timeout, over {@link java.util.concurrent.Semaphore}.
 */
public class Semaphore {

  /**
   * The semaphore that does the work.
   */
  private final java.util.concurrent.Semaphore semaphore;

  /**
   * @param permits The number of permits.
   */
  public Semaphore(int permits) {
    semaphore = new java.util.concurrent.Semaphore(permits);
  }

  /**
   * Takes a permit, waiting at most the given time.
   *
   * @param timeout The time to wait, in milliseconds.
   * @throws SemaphoreTimeoutException When no permit came in time.
   */
  public void aquireWithTimeout(long timeout) throws SemaphoreTimeoutException {
    boolean acquired;
    try {
      acquired = semaphore.tryAcquire(timeout, TimeUnit.MILLISECONDS);
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
      acquired = false;
    }
    if (!acquired) {
      throw new SemaphoreTimeoutException("Another operation is in progress.");
    }
  }

  /**
   * Gives a permit back.
   */
  public void release() {
    semaphore.release();
  }
}
