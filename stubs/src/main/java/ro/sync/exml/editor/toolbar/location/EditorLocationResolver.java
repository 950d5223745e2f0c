// Stand-in for the absent core library: finds the document an expression runs over for an editor location.
package ro.sync.exml.editor.toolbar.location;

import java.net.URL;

/**
 * Finds the document an expression runs over for an editor location: the location itself.
 */
public class EditorLocationResolver {

  /**
   * @param location The location of the editor.
   * @param contentType Its content type.
   * @return The location of the document.
   */
  public static URL resolveLocation(URL location, String contentType) {
    return location;
  }
}
