// Stand-in for the absent core library: platform operations the core asks for.
package ro.sync.exml;

import java.io.IOException;
import java.net.URL;

public interface PlatformHandler {
  /** Opens the resource in the application the system associates with it. */
  void openInSystemApplication(URL url) throws IOException;
}
