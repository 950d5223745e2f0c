// Stand-in for the absent core library: a style sheet of a CSS group of the visual editor.
package ro.sync.exml.workspace.api.editor.page.author.css;

import java.util.Objects;

/**
 * A style sheet reference.
 */
public class CSSResource {
  /** The URL. */
  private final String cssURL;

  /** @param cssURL the URL. */
  public CSSResource(String cssURL) {
    this.cssURL = cssURL;
  }

  /** @return the URL. */
  public String getCssURL() {
    return cssURL;
  }

  @Override
  public boolean equals(Object obj) {
    return obj instanceof CSSResource && Objects.equals(cssURL, ((CSSResource) obj).cssURL);
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(cssURL);
  }
}
