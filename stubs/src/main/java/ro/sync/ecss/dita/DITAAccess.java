// Stand-in for the absent core library: DITA operations.
package ro.sync.ecss.dita;

import java.net.URL;

public class DITAAccess {
  private static DITAAccessCustomizer customizer;

  public static void setDitaAccessCustomizer(DITAAccessCustomizer c) {
    customizer = c;
  }

  public static DITAAccessCustomizer getDitaAccessCustomizer() {
    return customizer;
  }

  /** @return The root map URL given by the platform customizer, <code>null</code> if none. */
  public static URL getRootMapURL() {
    return customizer != null ? customizer.getRootMapURL() : null;
  }
}
