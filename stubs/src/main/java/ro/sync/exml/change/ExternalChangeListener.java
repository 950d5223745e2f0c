// Stand-in for the absent core library: an editor told of changes made outside it to the files it shows.
package ro.sync.exml.change;

import java.net.URL;

import ro.sync.exml.filechange.FileChangeWatcher;

/**
 * An editor told of changes made outside it to the files it shows.
 */
public interface ExternalChangeListener {

  /**
   * @return The URLs, besides the edited one, whose changes concern the editor.
   */
  URL[] getAdditionalURLsToCheckForChange();

  /**
   * @return The watcher of the edited file, or <code>null</code>.
   */
  FileChangeWatcher getFileChangeWatcher();
}
