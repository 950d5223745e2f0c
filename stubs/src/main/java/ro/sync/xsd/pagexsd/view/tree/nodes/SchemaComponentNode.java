// Stand-in for the absent core library: a node of the schema components tree for one component.
package ro.sync.xsd.pagexsd.view.tree.nodes;

import java.util.Objects;

import javax.swing.tree.DefaultMutableTreeNode;

import ro.sync.ui.treetable.model.elements.TreeTableElement;
import ro.sync.xsd.SchemaComponent;

/**
 * A node of the schema components tree for one component; its properties are the component's
 * type and system ID, and it shows the component's name.
 */
public class SchemaComponentNode extends DefaultMutableTreeNode implements TreeTableElement {

  /**
   * The component.
   */
  private final SchemaComponent component;

  /**
   * Constructor.
   *
   * @param component The component.
   */
  public SchemaComponentNode(SchemaComponent component) {
    super(component, false);
    this.component = component;
  }

  /**
   * @return The component.
   */
  public SchemaComponent getComponent() {
    return component;
  }

  @Override
  public Object getProperty(String key) {
    if ("com.valtevik.component.systemID".equals(key)) {
      return component.getOwnerSchema() != null ? component.getOwnerSchema().getSystemId() : null;
    }
    if ("com.valtevik.component.type".equals(key)) {
      return component.getType();
    }
    return null;
  }

  @Override
  public String toString() {
    return component.getName();
  }

  @Override
  public boolean equals(Object obj) {
    return obj instanceof SchemaComponentNode && Objects.equals(component, ((SchemaComponentNode) obj).component);
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(component);
  }
}
