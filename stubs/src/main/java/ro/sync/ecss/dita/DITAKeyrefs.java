// Stand-in for the absent core library: access to the DITA key manager.
package ro.sync.ecss.dita;

import ro.sync.ecss.dita.reference.keyref.KeyRefManager;

public class DITAKeyrefs {
  private static final KeyRefManager MANAGER = new KeyRefManager();

  public static KeyRefManager getKeyrefManager() {
    return MANAGER;
  }
}
