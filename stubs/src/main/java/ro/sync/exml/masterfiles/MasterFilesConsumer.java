// Stand-in for the absent core library: receives main files asked for.
package ro.sync.exml.masterfiles;

import java.net.URL;
import java.util.List;

/**
 * Receives the main files asked for, as URLs or as URL strings, then is told done.
 */
public interface MasterFilesConsumer {
  /** The form in which the main files are wanted. */
  enum RequestType {
    /** As URLs. */
    URLS,
    /** As URL strings. */
    STRINGS,
    /** As URL strings, only those of the project state. */
    STRINGS_FROM_PROJECT_ONLY
  }

  /** @param urls The main files. */
  void acceptUrls(List<URL> urls);

  /** @param urls The main files, as URL strings. */
  void acceptUrlStrings(List<String> urls);

  /** No more main files come. */
  void done();
}
