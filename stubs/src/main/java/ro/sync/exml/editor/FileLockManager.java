// Stand-in for the absent core library: keeps the locks that the editors hold on the files they edit.
package ro.sync.exml.editor;

import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import ro.sync.exml.ErrorMessenger;
import ro.sync.exml.plugin.lock.LockException;

/**
 * Keeps the locks that the editors hold on the files they edit, counted per file so that
 * several editors of the same file each hold and release one.
 */
public class FileLockManager {

  /**
   * The instance.
   */
  private static final FileLockManager INSTANCE = new FileLockManager();

  /**
   * The number of locks held on each file.
   */
  private final Map<String, Integer> locks = new ConcurrentHashMap<String, Integer>();

  /**
   * @return The instance.
   */
  public static FileLockManager getInstance() {
    return INSTANCE;
  }

  /**
   * Takes a lock on a file.
   *
   * @param url The file.
   * @throws LockException If the file cannot be locked.
   */
  public void lock(URL url) throws LockException {
    if (url == null) {
      throw new LockException("No location to lock");
    }
    locks.merge(url.toString(), 1, Integer::sum);
  }

  /**
   * Releases a lock taken on a file.
   *
   * @param url The file.
   * @param errorMessenger Where problems are reported.
   */
  public void unlock(URL url, ErrorMessenger errorMessenger) {
    if (url != null) {
      locks.computeIfPresent(url.toString(), (k, n) -> n > 1 ? n - 1 : null);
    }
  }

  /**
   * @param url A file.
   * @return <code>true</code> while an editor holds a lock on it.
   */
  public boolean isLocked(URL url) {
    return url != null && locks.containsKey(url.toString());
  }
}
