// Stand-in for the absent core library: a namespace offered in a refactoring combo, with the attributes it allows.
package ro.sync.exml.xmlrefactory.ui.editor.nodes;

import java.util.List;

/**
 * A namespace value.
 */
public class NamespaceNode extends ValueNode {
  private final String namespace;
  private final List<AttributeNameNode> attributes;

  /**
   * @param namespace The namespace URI (or a marker such as "&lt;NO_NAMESPACE&gt;").
   * @param attributes The attributes in it, may be <code>null</code>.
   */
  public NamespaceNode(String namespace, List<AttributeNameNode> attributes) {
    this.namespace = namespace;
    this.attributes = attributes;
  }

  /** @return The namespace. */
  public String getNamespace() { return namespace; }
  /** @return The attributes in it, may be <code>null</code>. */
  public List<AttributeNameNode> getAttributes() { return attributes; }

  @Override
  public String toString() { return namespace; }
}
