// Stand-in for the absent core library: a kind of errors view (obfuscated core type).
package ro.sync.ui.f;

/**
 * Kinds of errors views.
 */
public class q {
  /** The validation errors of an editor. */
  public static final q l = new q("validation");
  /** The name. */
  private final String name;

  /** @param name the name. */
  public q(String name) {
    this.name = name;
  }

  @Override
  public String toString() {
    return name;
  }
}
