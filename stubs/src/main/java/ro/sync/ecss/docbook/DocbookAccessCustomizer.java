// Stand-in for the absent core library: platform part of the DocBook operations.
package ro.sync.ecss.docbook;

import java.net.URL;

public interface DocbookAccessCustomizer {
  /** Opens the resource in an editor of the platform. */
  void openInEditor(URL url);
}
