// Stand-in for the absent core library: the description of a schema element or attribute shown in the model view.
package ro.sync.exml.editor.xmltext.descriptors;

import java.util.ArrayList;
import java.util.List;

/**
 * The description of a schema element or attribute.
 */
public class ElementDescriptor {

  /** The qualified name. */
  private final String name;
  /** What the schema says about it. */
  private final Object info;
  /** The attributes and child elements. */
  private final List<ElementDescriptor> children = new ArrayList<>();

  /**
   * @param name The qualified name.
   * @param info What the schema says about it.
   */
  public ElementDescriptor(String name, Object info) {
    this.name = name;
    this.info = info;
  }

  /** @return The qualified name. */
  public String getName() {
    return name;
  }

  /** @return What the schema says about it. */
  public Object getInfo() {
    return info;
  }

  /** @return The attributes and child elements. */
  public List<ElementDescriptor> getChildren() {
    return children;
  }

  @Override
  public String toString() {
    return name;
  }
}
