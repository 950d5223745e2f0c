// Stand-in for the absent core library: access to the DITA key reference manager.
package ro.sync.ecss.dita;

import ro.sync.ecss.dita.reference.keyref.KeyRefManager;

/**
 * Access to the DITA key reference manager.
 */
public class DitaKeyRefSupport {

  /**
   * @return The key reference manager (the one of DITAKeyrefs).
   */
  public static KeyRefManager getKeyRefManager() {
    return DITAKeyrefs.getKeyrefManager();
  }
}
