// Stand-in for the absent core library: DocBook operations.
package ro.sync.ecss.docbook;

import java.net.URL;

public class DocbookAccess {
  private static DocbookAccessCustomizer customizer;

  public static void setDocbookAccessCustomizer(DocbookAccessCustomizer c) {
    customizer = c;
  }

  public static DocbookAccessCustomizer getDocbookAccessCustomizer() {
    return customizer;
  }

  /** Opens the resource through the platform customizer. */
  public static void openInEditor(URL url) {
    if (customizer != null) {
      customizer.openInEditor(url);
    }
  }
}
