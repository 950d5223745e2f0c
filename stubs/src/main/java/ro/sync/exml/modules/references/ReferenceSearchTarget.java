// Stand-in for the absent core library: a kind of component that a reference search looks for.
package ro.sync.exml.modules.references;

/**
 * A kind of component that a reference search looks for.
 */
public class ReferenceSearchTarget {

  private final String name;

  /**
   * @param name The name of the kind.
   */
  public ReferenceSearchTarget(String name) {
    this.name = name;
  }

  /**
   * @return The name of the kind.
   */
  public String getName() {
    return name;
  }
}
