// Stand-in for the absent core library: platform part of the catalog resolution.
package ro.sync.xml.catalogresolver;

import java.net.URL;

public interface ResolverSupport {
  /** @return The URL the system identifier resolves to on the platform, <code>null</code> if none. */
  URL resolve(String systemId);
}
