// Stand-in for the absent core library: common Author operations.
package ro.sync.ecss.common;

import java.net.URL;

public class CommonAccess {
  private static CommonAccessCustomizer customizer;

  public static void setCommonAccessCustomizer(CommonAccessCustomizer c) {
    customizer = c;
  }

  public static CommonAccessCustomizer getCommonAccessCustomizer() {
    return customizer;
  }

  /** Opens the resource through the platform customizer. */
  public static void openInEditor(URL url) {
    if (customizer != null) {
      customizer.openInEditor(url);
    }
  }
}
