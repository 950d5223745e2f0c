// Stand-in for the absent core library: the lock held while validation results are read (obfuscated core type).
package ro.sync.exml.editor.x.d;

import java.util.concurrent.locks.ReentrantLock;

/**
 * Validation lock.
 */
public class g {
  /** The lock. */
  private final ReentrantLock lock = new ReentrantLock();

  /** Takes the lock. */
  public void g() {
    lock.lock();
  }

  /** Releases the lock. */
  public void d() {
    if (lock.isHeldByCurrentThread()) {
      lock.unlock();
    }
  }
}
