// Stand-in for the absent core library: what a component search looks for.
package ro.sync.exml.editor.search;

/**
 * What a component search looks for: a component name and its namespace.
 */
public class SearchInfo {

  /**
   * The local name.
   */
  private final String name;

  /**
   * The namespace, null for none.
   */
  private final String namespace;

  /**
   * Constructor.
   *
   * @param name The local name.
   * @param namespace The namespace, null for none.
   */
  public SearchInfo(String name, String namespace) {
    this.name = name;
    this.namespace = namespace;
  }

  /**
   * @return The local name.
   */
  public String getName() {
    return name;
  }

  /**
   * @return The namespace, null for none.
   */
  public String getNamespace() {
    return namespace;
  }
}
