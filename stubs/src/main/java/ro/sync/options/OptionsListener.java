// Stand-in for the absent core library: listener on the change of some option keys.
package ro.sync.options;

public abstract class OptionsListener {
  private final String[] keys;

  public OptionsListener(String[] keys) {
    this.keys = keys;
  }

  /** @return The option keys listened to. */
  public String[] getKeys() {
    return keys;
  }

  /** Called after one of the keys changed. */
  public abstract void update();
}
