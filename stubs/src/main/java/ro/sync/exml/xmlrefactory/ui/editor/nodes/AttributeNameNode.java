// Stand-in for the absent core library: an attribute name offered in a refactoring combo, with its namespaces.
package ro.sync.exml.xmlrefactory.ui.editor.nodes;

import java.util.List;

/**
 * An attribute name value.
 */
public class AttributeNameNode extends ValueNode {
  private final String name;
  private final List<String> namespaces;

  /**
   * @param name The local name (or "&lt;ANY&gt;").
   * @param namespaces The namespaces it is found in, may be <code>null</code>.
   */
  public AttributeNameNode(String name, List<String> namespaces) {
    this.name = name;
    this.namespaces = namespaces;
  }

  /** @return The local name. */
  public String getName() { return name; }
  /** @return The namespaces, may be <code>null</code>. */
  public List<String> getNamespaces() { return namespaces; }

  @Override
  public String toString() { return name; }
}
