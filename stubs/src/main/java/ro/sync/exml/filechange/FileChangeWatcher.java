// Stand-in for the absent core library: watches the resources of an editor for changes on disk.
package ro.sync.exml.filechange;

import java.io.File;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Watches resources for changes on disk. It keeps the modification time of each watched local
 * file and, when asked to check, tells {@link #fileChanged(URL, boolean)} about each file whose
 * time differs. The project's subclass says which URLs it watches and what a change does.
 */
public class FileChangeWatcher {

  /** The editor factory given to init, kept as given. */
  private Object editorFactory;

  /** The last known modification time of each watched URL, -1 for a missing file. */
  private final Map<URL, Long> changeTimes = new HashMap<URL, Long>();

  /**
   * @param editorFactory The factory of the editors; the current change times are recorded.
   */
  public void init(Object editorFactory) {
    this.editorFactory = editorFactory;
    updateChangeTime(false);
  }

  /**
   * @return The editor factory given to init.
   */
  public Object getEditorFactory() {
    return editorFactory;
  }

  /**
   * Records the current modification times of the watched files.
   *
   * @param additionalOnly Kept for the callers' form; every watched URL is recorded.
   */
  public void updateChangeTime(boolean additionalOnly) {
    changeTimes.clear();
    for (URL url : getWatchedURLs()) {
      changeTimes.put(url, modificationTime(url));
    }
  }

  /**
   * Compares the watched files with the recorded times and reports each changed one.
   *
   * @param silent Passed on to {@link #fileChanged(URL, boolean)}.
   * @return <code>true</code> if a file changed.
   */
  public boolean checkForChange(boolean silent) {
    boolean changed = false;
    for (URL url : getWatchedURLs()) {
      long now = modificationTime(url);
      Long before = changeTimes.put(url, now);
      if (before != null && before.longValue() != now) {
        changed = true;
        fileChanged(url, silent);
      }
    }
    return changed;
  }

  /**
   * @return The URLs watched; none in the base watcher.
   */
  protected URL[] getWatchedURLs() {
    return new URL[0];
  }

  /**
   * A watched file changed on disk. Nothing in the base watcher.
   *
   * @param url The URL of the file.
   * @param silent <code>true</code> when the user should not be asked.
   */
  protected void fileChanged(URL url, boolean silent) {
  }

  /**
   * @param url A URL.
   * @return The modification time of the local file, -1 when it is missing or not local.
   */
  private static long modificationTime(URL url) {
    if (url == null || !"file".equals(url.getProtocol())) {
      return -1;
    }
    try {
      File file = new File(url.toURI());
      return file.exists() ? file.lastModified() : -1;
    } catch (URISyntaxException | IllegalArgumentException e) {
      return -1;
    }
  }
}
