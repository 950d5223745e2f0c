// Stand-in for the absent core library: the content type of a document, from its name.
package ro.sync.exml.editor;

import java.net.URL;

/**
 * Content types by file extension.
 */
public class ContentTypeUtil {
  /**
   * @param url The document URL, may be <code>null</code>.
   * @return The content type, "text/xml" when the extension says nothing else.
   */
  public static String getContentType(URL url) {
    String path = url != null ? url.getPath().toLowerCase() : "";
    String type = "text/xml";
    if (path.endsWith(".xq") || path.endsWith(".xquery") || path.endsWith(".xqm") || path.endsWith(".xql")) {
      type = "text/xquery";
    } else if (path.endsWith(".sql")) {
      type = "text/sql";
    } else if (path.endsWith(".json")) {
      type = "text/json";
    } else if (path.endsWith(".css")) {
      type = "text/css";
    } else if (path.endsWith(".xsl") || path.endsWith(".xslt")) {
      type = "text/xsl";
    }
    return type;
  }

  /**
   * @param systemId The document system id, may be <code>null</code>.
   * @return The content type, "text/xml" when the extension says nothing else.
   */
  public static String getContentType(String systemId) {
    String path = systemId != null ? systemId.toLowerCase() : "";
    int cut = path.indexOf('?');
    path = cut >= 0 ? path.substring(0, cut) : path;
    cut = path.indexOf('#');
    path = cut >= 0 ? path.substring(0, cut) : path;
    try {
      return getContentType(new URL("file:" + path.replace(' ', '_')));
    } catch (java.net.MalformedURLException e) {
      return "text/xml";
    }
  }
}
