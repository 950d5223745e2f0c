// Stand-in for the absent core library: the CSS style sheet of the visual editor.
package ro.sync.ecss.css;

import ro.sync.ecss.dom.AuthorElement2;

/**
 * The style sheet that styles the visual editor.
 */
public class AuthorStyleSheet {

  /**
   * @param element an element.
   * @return its computed styles; without rules the defaults.
   */
  public Styles getStyles(AuthorElement2 element) {
    return new Styles();
  }
}
