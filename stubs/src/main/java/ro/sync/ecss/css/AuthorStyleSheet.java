// Stand-in for the absent core library: the CSS style sheet of the visual editor.
package ro.sync.ecss.css;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ro.sync.ecss.dom.AuthorElement2;
import ro.sync.exml.workspace.api.editor.page.author.css.CSSResource;

/**
 * The style sheet that styles the visual editor: the CSS resources of the document.
 */
public class AuthorStyleSheet {

  /** The CSS resources, in cascade order. */
  private final List<CSSResource> cssResources = new ArrayList<>();

  /**
   * @param cssResources The CSS resources of the document, in cascade order; null for none.
   */
  public AuthorStyleSheet(CSSResource[] cssResources) {
    if (cssResources != null) {
      this.cssResources.addAll(Arrays.asList(cssResources));
    }
  }

  /** @return The CSS resources, in cascade order. */
  public List<CSSResource> getCSSResources() {
    return cssResources;
  }

  /**
   * @param element an element.
   * @return its computed styles; without rules the defaults.
   */
  public Styles getStyles(AuthorElement2 element) {
    return new Styles();
  }
}
