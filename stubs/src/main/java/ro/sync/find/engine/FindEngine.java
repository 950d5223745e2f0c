// Stand-in for the absent core library: the find/replace engine.
package ro.sync.find.engine;

import ro.sync.ecss.component.find.SearchHost;
import ro.sync.find.FindOptions;
import ro.sync.find.FindReplaceListener;

/**
 * Runs find/replace operations over a search host.
 */
public class FindEngine {
  /** The searched host. */
  private final SearchHost host;

  /**
   * @param host the searched host.
   * @param inSelection search only the selection.
   */
  public FindEngine(SearchHost host, boolean inSelection) {
    this.host = host;
  }

  /**
   * @param operation the operation code.
   * @param find the searched text.
   * @param replace the replacement.
   * @param options the options.
   * @param listener told of the matches, may be null.
   * @return true if something was found.
   */
  public boolean findReplace(int operation, String find, String replace, FindOptions options,
      FindReplaceListener listener) {
    if (listener != null) {
      listener.totalMatchesFound(0);
    }
    return false;
  }
}
