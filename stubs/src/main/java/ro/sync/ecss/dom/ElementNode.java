// Stand-in for the absent core library: an element node of the visual editor's document model.
package ro.sync.ecss.dom;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ro.sync.ecss.extensions.api.node.AttrValue;
import ro.sync.ecss.extensions.api.node.AuthorElement;
import ro.sync.ecss.extensions.api.node.AuthorNode;

/**
 * An element of the Author document: name, attributes, children and offsets.
 */
public class ElementNode extends AuthorElementImpl implements AuthorElement {

  /** The attributes by name. */
  private final Map<String, AttrValue> attributes = new HashMap<String, AttrValue>();

  /** The children. */
  private final List<AuthorNode> contentNodes = new ArrayList<AuthorNode>();

  /** The end offset. */
  private int endOffset;

  /**
   * @param name The element name.
   * @param parent The parent node, or <code>null</code>.
   */
  public ElementNode(String name, AuthorNode parent) {
    this.name = name;
    this.parent = parent;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public AttrValue getAttribute(String attrName) {
    return attributes.get(attrName);
  }

  /**
   * @param attrName The attribute name.
   * @param value The value, <code>null</code> removes it.
   */
  public void setAttribute(String attrName, AttrValue value) {
    if (value == null) {
      attributes.remove(attrName);
    } else {
      attributes.put(attrName, value);
    }
  }

  @Override
  public List<AuthorNode> getContentNodes() {
    return contentNodes;
  }

  /** The namespace, "" when none. */
  private String namespace = "";

  /** @return The namespace, "" when none. */
  public String getNamespace() {
    return namespace;
  }

  /** @param namespace The namespace, "" when none. */
  public void setNamespace(String namespace) {
    this.namespace = namespace;
  }

  /** @return The names of the attributes set on the element. */
  public List<String> getAttributeNames() {
    return new ArrayList<String>(attributes.keySet());
  }

  /** @return The document node the element belongs to, null when it is not in a document. */
  public DocumentNode getOwnerDocument() {
    AuthorNode node = getParent();
    while (node != null && !(node instanceof DocumentNode)) {
      node = node.getParent();
    }
    return (DocumentNode) node;
  }

  /** @return The end offset. */
  public int getEndOffset() {
    return endOffset;
  }

  /**
   * @param startOffset The start offset.
   * @param endOffset The end offset.
   */
  public void setOffsets(int startOffset, int endOffset) {
    this.startOffset = startOffset;
    this.endOffset = endOffset;
  }
}
