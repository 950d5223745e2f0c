// Stand-in for the absent core library: the detector of the transformation scenario type of a document.
package ro.sync.exml.editor.xmleditor.transform;

import ro.sync.exml.editor.ContentTypeUtil;

/**
 * The detector of the transformation scenario type of a document, from its content type.
 */
public class ScenarioTypeDetector {

  /**
   * @param url The document, may be <code>null</code>.
   * @return The type of the scenarios that transform it: "XSL" for a stylesheet, "XQUERY", "SQL",
   *         "JSON/XSL" for JSON, "XPROC" for a pipeline, "DITA" for a DITA map or topic, "XML" for
   *         another XML document;
   *         <code>null</code> without a document.
   */
  public static String detectScenarioType(java.net.URL url) {
    if (url == null) {
      return null;
    }
    String contentType = ContentTypeUtil.getContentType(url);
    String path = url.getPath().toLowerCase();
    String type = "XML";
    if ("text/xsl".equals(contentType)) {
      type = "XSL";
    } else if ("text/xquery".equals(contentType)) {
      type = "XQUERY";
    } else if ("text/sql".equals(contentType)) {
      type = "SQL";
    } else if ("text/json".equals(contentType)) {
      type = "JSON/XSL";
    } else if (path.endsWith(".xpl") || path.endsWith(".xproc")) {
      type = "XPROC";
    } else if (path.endsWith(".ditamap") || path.endsWith(".dita")) {
      type = "DITA";
    }
    return type;
  }
}
