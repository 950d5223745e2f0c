// Stand-in for the absent core library: the Styles drop-down as the Author page sees it.
package ro.sync.exml.editor.xmleditor.pageauthor;

import java.util.List;

import ro.sync.ecss.extensions.api.AuthorResourceBundle;
import ro.sync.exml.workspace.api.editor.page.author.css.CSSGroup;
import ro.sync.exml.workspace.api.editor.page.author.css.CSSResource;

/**
 * Selects the CSS groups of the Author page.
 */
public interface CSSGroupsSelector {
  /**
   * @param groups the offered groups.
   * @param singleSelection only one may be chosen.
   * @param bundle translates the titles, may be null.
   */
  void setGroups(List<CSSGroup> groups, boolean singleSelection, AuthorResourceBundle bundle);

  /** @return the style sheets of the chosen groups. */
  List<CSSResource> getSelectedResources();
}
