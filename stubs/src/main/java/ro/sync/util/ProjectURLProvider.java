// Stand-in for the absent core library: provider of the project of a file.
package ro.sync.util;

import java.net.URL;

public interface ProjectURLProvider {
  URL getProjectURL(String file);
}
