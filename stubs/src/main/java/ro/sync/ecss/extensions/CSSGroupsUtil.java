// Stand-in for the absent core library: helpers for the CSS groups of a document type.
package ro.sync.ecss.extensions;

import java.util.List;

import ro.sync.exml.workspace.api.editor.page.author.css.CSSGroup;

/**
 * CSS group helpers.
 */
public class CSSGroupsUtil {
  /**
   * @param groups the groups.
   * @return the default group: the first main group, else the first group, else null.
   */
  public static CSSGroup getDefaultGroup(List<CSSGroup> groups) {
    if (groups == null || groups.isEmpty()) {
      return null;
    }
    for (CSSGroup g : groups) {
      if (g.isMainSource()) {
        return g;
      }
    }
    return groups.get(0);
  }
}
