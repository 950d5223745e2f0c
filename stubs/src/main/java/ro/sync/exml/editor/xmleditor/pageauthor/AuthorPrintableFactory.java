// Stand-in for the absent core library: makes the printable of a visual editor viewport.
package ro.sync.exml.editor.xmleditor.pageauthor;

import ro.sync.ecss.component.AuthorViewport;

/**
 * Makes the printable of a visual editor viewport.
 */
public class AuthorPrintableFactory {

  /**
   * @param viewport The viewport.
   * @return What the printer prints: the viewport itself.
   */
  public static Object create(AuthorViewport viewport) {
    return viewport;
  }
}
