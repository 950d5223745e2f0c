// Stand-in for the absent core library: the rows of an attributes table and the element they belong to.
package ro.sync.exml.editor.attributes.table;

import java.util.List;

/**
 * The rows of an attributes table.
 */
public class AttributesTableData {

  /** The rows. */
  private final List items;
  /** The element's qualified name. */
  private final String elementName;
  /** The element's namespace. */
  private final String namespace;

  /**
   * @param items The rows (AttributeItem).
   * @param elementName The element's qualified name.
   * @param namespace The element's namespace.
   */
  public AttributesTableData(List items, String elementName, String namespace) {
    this.items = items;
    this.elementName = elementName;
    this.namespace = namespace;
  }

  /** @return The rows (AttributeItem). */
  public List getItems() {
    return items;
  }

  /** @return The element's qualified name. */
  public String getElementName() {
    return elementName;
  }

  /** @return The element's namespace. */
  public String getNamespace() {
    return namespace;
  }
}
