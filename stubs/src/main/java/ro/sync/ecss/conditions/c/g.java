// Stand-in for the absent core library: keeps the profiling condition listeners (obfuscated core type).
package ro.sync.ecss.conditions.c;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The condition listeners.
 */
public class g {
  /** The instance. */
  private static final g INSTANCE = new g();
  /** The listeners. */
  private final List<b> listeners = new CopyOnWriteArrayList<>();

  /** @return the instance. */
  public static g b() {
    return INSTANCE;
  }

  /** @param l told when the conditions change. */
  public void i(b l) {
    listeners.add(l);
  }

  /** Tells the listeners. */
  public void fire() {
    for (b l : listeners) {
      l.viq();
    }
  }
}
