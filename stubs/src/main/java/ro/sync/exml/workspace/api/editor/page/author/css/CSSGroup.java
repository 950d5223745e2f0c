// Stand-in for the absent core library: a titled group of style sheets offered in the Styles drop-down.
package ro.sync.exml.workspace.api.editor.page.author.css;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A group of style sheets with a title.
 */
public class CSSGroup {
  /** The title. */
  private final String title;
  /** The style sheets. */
  private final List<CSSResource> urls;
  /** A main (alternate-exclusive) group. */
  private final boolean mainSource;

  /**
   * @param title the title.
   * @param urls the style sheets.
   * @param mainSource a main group.
   */
  public CSSGroup(String title, List<CSSResource> urls, boolean mainSource) {
    this.title = title;
    this.urls = urls == null ? new ArrayList<>() : urls;
    this.mainSource = mainSource;
  }

  /** @return the title. */
  public String getTitle() {
    return title;
  }

  /** @return the style sheets. */
  public List<CSSResource> getUrls() {
    return urls;
  }

  /** @return true for a main group. */
  public boolean isMainSource() {
    return mainSource;
  }

  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof CSSGroup)) {
      return false;
    }
    CSSGroup g = (CSSGroup) obj;
    return Objects.equals(title, g.title) && urls.equals(g.urls) && mainSource == g.mainSource;
  }

  @Override
  public int hashCode() {
    return Objects.hash(title, urls, mainSource);
  }
}
