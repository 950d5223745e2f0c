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
}
