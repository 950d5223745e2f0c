// Stand-in for the absent core library: access to the DITA key manager.
package ro.sync.ecss.dita;

import ro.sync.ecss.dita.reference.keyref.KeyrefManager;

public class DITAKeyrefs {
  private static final KeyrefManager MANAGER = new ro.sync.ecss.dita.reference.keyref.KeyRefManager();

  public static KeyrefManager getKeyrefManager() {
    return MANAGER;
  }
}
