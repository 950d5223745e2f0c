// Stand-in for the absent core library: the manager of DITA key references, as the key views see it.
package ro.sync.ecss.dita.reference.keyref;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The manager of DITA key references, with listeners on the key definitions.
 */
public class KeyRefManager extends KeyrefManager {

  /** The listeners on the key definitions. */
  private final List<KeyDefinitionsListener> definitionsListeners = new CopyOnWriteArrayList<>();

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

  @Override
  public void fireKeysChanged() {
    super.fireKeysChanged();
    for (KeyDefinitionsListener listener : definitionsListeners) {
      listener.onKeyChanged();
    }
  }
}
