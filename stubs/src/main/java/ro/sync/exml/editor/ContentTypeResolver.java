// Stand-in for the absent core library: finds the content type of a document from its location.
package ro.sync.exml.editor;

import java.net.URL;
import java.net.URLConnection;

/**
 * Finds the content type of a document from the extension of its location.
 */
public class ContentTypeResolver {

  /**
   * @param location The location of the document.
   * @return The content type, such as "text/xml"; "text/xml" when unknown.
   */
  public static String detectContentType(URL location) {
    if (location == null) {
      return "text/xml";
    }
    String path = location.getPath().toLowerCase();
    if (path.endsWith(".json")) {
      return "text/json";
    }
    String type = URLConnection.guessContentTypeFromName(path);
    return type != null ? type : "text/xml";
  }
}
