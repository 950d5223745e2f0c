// Stand-in for the absent core library: an element name offered in a refactoring combo, with its namespaces.
package ro.sync.exml.xmlrefactory.ui.editor.nodes;

import java.util.List;

/**
 * An element name value.
 */
public class ElementNameNode extends ValueNode {
  private final String name;
  private final List<NamespaceNode> namespaces;

  /**
   * @param name The local name (or "&lt;ANY&gt;").
   * @param namespaces The namespaces it is found in, may be <code>null</code>.
   */
  public ElementNameNode(String name, List<NamespaceNode> namespaces) {
    this.name = name;
    this.namespaces = namespaces;
  }

  /** @return The local name. */
  public String getName() { return name; }
  /** @return The namespaces, may be <code>null</code>. */
  public List<NamespaceNode> getNamespaces() { return namespaces; }

  @Override
  public String toString() { return name; }
}
