// Stand-in for the absent core library: platform part of the DITA operations.
package ro.sync.ecss.dita;

import java.net.URL;

public interface DITAAccessCustomizer {
  /** @return The URL of the root map the platform works with, <code>null</code> if none. */
  URL getRootMapURL();
}
