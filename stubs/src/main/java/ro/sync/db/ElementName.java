// Stand-in for the absent core library: the name of a schema element.
package ro.sync.db;

/** The name of a schema element. */
public class ElementName {
  /** The name. */
  private final String name;

  /** @param name The name. */
  public ElementName(String name) {
    this.name = name;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof ElementName && java.util.Objects.equals(name, ((ElementName) o).name);
  }

  @Override
  public int hashCode() {
    return java.util.Objects.hashCode(name);
  }

  @Override
  public String toString() {
    return name;
  }
}
