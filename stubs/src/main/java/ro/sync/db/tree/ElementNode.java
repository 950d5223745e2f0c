// Stand-in for the absent core library: an element of a schema (a table, a view...) in the tree.
package ro.sync.db.tree;

/** An element of a schema (a table, a view...) in the tree. */
public class ElementNode extends GenericNode {
  /** The element type, such as "TABLE". */
  private final String elementType;
  /** Remarks about the element, may be <code>null</code>. */
  private final String elementInfo;

  /**
   * @param name The element name.
   * @param elementType The element type.
   * @param elementInfo Remarks about the element, may be <code>null</code>.
   */
  public ElementNode(String name, String elementType, String elementInfo) {
    super(name);
    this.elementType = elementType;
    this.elementInfo = elementInfo;
  }

  /** @return The element name. */
  public String getNodeName() {
    return getName();
  }

  /** @return The element type. */
  public String getElementType() {
    return elementType;
  }

  /** @return Remarks about the element, may be <code>null</code>. */
  public String getElementInfo() {
    return elementInfo;
  }
}
