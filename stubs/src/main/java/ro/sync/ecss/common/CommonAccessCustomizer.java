// Stand-in for the absent core library: platform part of the common Author operations.
package ro.sync.ecss.common;

import java.net.URL;

public interface CommonAccessCustomizer {
  /** Opens the resource in an editor of the platform. */
  void openInEditor(URL url);
}
