// Stand-in for the absent core library: keeps the entries last used in the history combos.
package ro.sync.exml.editor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the last used entries, by history key, the most recent first.
 */
public class HistoryManager {

  /** The instance. */
  private static final HistoryManager INSTANCE = new HistoryManager();

  /** The entries, by key. */
  private final Map<String, List<String>> entries = new HashMap<String, List<String>>();

  /**
   * @return The instance.
   */
  public static HistoryManager getInstance() {
    return INSTANCE;
  }

  /**
   * @param key The history key.
   * @param entry The entry used now.
   */
  public synchronized void addEntry(String key, String entry) {
    List<String> list = entries.computeIfAbsent(key, k -> new ArrayList<String>());
    list.remove(entry);
    list.add(0, entry);
  }

  /**
   * @param key The history key.
   * @return The entries, the most recent first.
   */
  public synchronized List<String> getEntries(String key) {
    List<String> list = entries.get(key);
    return list == null ? new ArrayList<String>() : new ArrayList<String>(list);
  }
}
