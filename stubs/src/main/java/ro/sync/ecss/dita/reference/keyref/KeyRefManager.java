// Stand-in for the absent core library: the manager of DITA key references, as the key views see it.
package ro.sync.ecss.dita.reference.keyref;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The manager of DITA key references, with listeners on the key references and on the key
 * definitions.
 */
public class KeyRefManager {

  /** The listeners on the key references. */
  private final List<KeyrefListener> listeners = new CopyOnWriteArrayList<>();

  /** The listeners on the key definitions. */
  private final List<KeyDefinitionsListener> definitionsListeners = new CopyOnWriteArrayList<>();

  /**
   * @param listener Told when the keys change.
   */
  public void addKeyrefListener(KeyrefListener listener) {
    listeners.add(listener);
  }

  /**
   * @param listener A listener added before.
   */
  public void removeKeyrefListener(KeyrefListener listener) {
    listeners.remove(listener);
  }

  /**
   * @param listener Told when the key definitions change.
   */
  public void addKeyDefinitionsListener(KeyDefinitionsListener listener) {
    definitionsListeners.add(listener);
  }

  /**
   * @param listener A listener added before.
   */
  public void removeKeyDefinitionsListener(KeyDefinitionsListener listener) {
    definitionsListeners.remove(listener);
  }

  /** Tells the listeners that the keys changed. */
  public void fireKeysChanged() {
    for (KeyrefListener l : listeners) {
      l.keysChanged();
    }
    for (KeyDefinitionsListener listener : definitionsListeners) {
      listener.onKeyChanged();
    }
  }
}
