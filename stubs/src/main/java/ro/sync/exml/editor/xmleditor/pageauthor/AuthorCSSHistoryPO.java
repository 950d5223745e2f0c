// Stand-in for the absent core library: the remembered choices of the Styles drop-down, kept in the options.
package ro.sync.exml.editor.xmleditor.pageauthor;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ro.sync.exml.workspace.api.editor.page.author.css.CSSGroup;

/**
 * Remembers, for each set of offered groups, the groups chosen last.
 */
public class AuthorCSSHistoryPO {
  /** Chosen titles by the key of the offered groups. */
  private final Map<String, List<String>> history = new LinkedHashMap<>();

  /**
   * @param groups groups.
   * @return the key of the titles.
   */
  private static String key(List<CSSGroup> groups) {
    StringBuilder sb = new StringBuilder();
    for (CSSGroup g : groups) {
      sb.append(g.getTitle()).append('\n');
    }
    return sb.toString();
  }

  /**
   * @param offered the offered groups.
   * @param selected the chosen groups.
   */
  public void rememberSelection(List<CSSGroup> offered, List<CSSGroup> selected) {
    if (offered == null || selected == null) {
      return;
    }
    List<String> titles = new ArrayList<>();
    for (CSSGroup g : selected) {
      titles.add(g.getTitle());
    }
    history.put(key(offered), titles);
  }

  /**
   * @param offered the offered groups.
   * @return the groups chosen last for these, or null.
   */
  public List<CSSGroup> proposeSelection(List<CSSGroup> offered) {
    List<String> titles = history.get(key(offered));
    if (titles == null) {
      return null;
    }
    List<CSSGroup> result = new ArrayList<>();
    for (CSSGroup g : offered) {
      if (titles.contains(g.getTitle())) {
        result.add(g);
      }
    }
    return result;
  }
}
