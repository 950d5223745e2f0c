// Stand-in for the absent core library: an action offered on the results of a reference search (obfuscated core type).
package ro.sync.exml.modules.b;

/**
 * A result action.
 */
public class i_2 {
  /** Show the results in the results view. */
  public static final i_2 l = new i_2("show");
  /** The name. */
  private final String name;

  /** @param name the name. */
  public i_2(String name) {
    this.name = name;
  }

  /** @return the name. */
  public String getName() {
    return name;
  }
}
