// Stand-in for the absent core library: finds the CSS files that style a document in the visual editor.
package ro.sync.exml.editor.xmleditor.pageauthor;

import ro.sync.exml.workspace.api.editor.page.author.css.CSSResource;

/**
 * Finds the CSS files of a document.
 */
public class CssResourcesResolver {
  /**
   * @param documentTypeInfo The document type of the document.
   * @param rootElementInfo The root element of the document.
   * @param provider The provider of CSS resources of the host.
   * @param systemId The location of the document.
   * @param cssFromPI The CSS named by processing instructions, or null.
   * @return The CSS resources; none without document types.
   */
  public static CSSResource[] resolve(Object documentTypeInfo, Object rootElementInfo, Object provider,
      String systemId, Object cssFromPI) {
    return new CSSResource[0];
  }
}
