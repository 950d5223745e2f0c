// Stand-in for the absent core library: entity resolver of the editor, helped by the platform.
package ro.sync.xml.catalogresolver;

import java.io.IOException;
import java.net.URL;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class EditorCatalogResolver implements EntityResolver {
  private final ResolverSupport support;

  public EditorCatalogResolver(ResolverSupport support) {
    this.support = support;
  }

  @Override
  public InputSource resolveEntity(String publicId, String systemId) throws SAXException, IOException {
    URL resolved = support != null && systemId != null ? support.resolve(systemId) : null;
    return resolved != null ? new InputSource(resolved.toString()) : null;
  }

  /**
   * @param publicId The public id, not used.
   * @param systemId The system id.
   * @return The location the catalogs give for the system id, or <code>null</code>.
   */
  public String resolve(String publicId, String systemId) {
    URL resolved = support != null && systemId != null ? support.resolve(systemId) : null;
    return resolved != null ? resolved.toString() : null;
  }

  /**
   * @param href The URI.
   * @param base The base URI, not used.
   * @return The location the catalogs give for the URI, or <code>null</code>.
   */
  public String resolveURI(String href, String base) {
    URL resolved = support != null && href != null ? support.resolve(href) : null;
    return resolved != null ? resolved.toString() : null;
  }
}
