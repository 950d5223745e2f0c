// Stand-in for the absent core library: manager of DITA key references.
package ro.sync.ecss.dita.reference.keyref;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class KeyrefManager {
  private final List<KeyrefListener> listeners = new CopyOnWriteArrayList<>();

  public void addKeyrefListener(KeyrefListener listener) {
    listeners.add(listener);
  }

  public void removeKeyrefListener(KeyrefListener listener) {
    listeners.remove(listener);
  }

  /** Tells the listeners that the keys changed. */
  public void fireKeysChanged() {
    for (KeyrefListener l : listeners) {
      l.keysChanged();
    }
  }
}
