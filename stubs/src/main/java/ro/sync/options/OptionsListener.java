// Stand-in for the absent core library: listener on the change of some option keys.
package ro.sync.options;

public abstract class OptionsListener {
  private final String[] keys;
  private final String prefix;

  public OptionsListener(String[] keys) {
    this.keys = keys;
    this.prefix = null;
  }

  /**
   * Listens to every key that starts with the prefix (when isPrefix is true) or equals it.
   */
  public OptionsListener(String prefix, boolean isPrefix) {
    this.keys = isPrefix ? null : new String[] {prefix};
    this.prefix = isPrefix ? prefix : null;
  }

  /** @return The prefix of the option keys listened to, or null. */
  public String getPrefix() {
    return prefix;
  }

  /** @return The option keys listened to. */
  public String[] getKeys() {
    return keys;
  }

  /** Called after one of the keys changed. */
  public abstract void update();
}
