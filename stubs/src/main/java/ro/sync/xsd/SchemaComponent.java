// Stand-in for the absent core library: a component of a schema model.
package ro.sync.xsd;

/**
 * A component of a schema model, with its parent, its schema, its target namespace, and for a
 * global component its name and its kind (an XSConstants component type).
 */
public class SchemaComponent extends SchemaProblem {

  /**
   * The parent component, null for a top-level one.
   */
  private final SchemaComponent parent;

  /**
   * The schema that owns it, null when detached.
   */
  private final SchemaDocument ownerSchema;

  /**
   * The name, null for an unnamed component.
   */
  private final String name;

  /**
   * The kind, an XSConstants component type (2 for an element declaration), 0 when unknown.
   */
  private final short type;

  /**
   * Constructor.
   *
   * @param parent The parent component, null for a top-level one.
   * @param ownerSchema The schema that owns it, null when detached.
   * @param name The name, null for an unnamed component.
   * @param type The kind, an XSConstants component type.
   */
  public SchemaComponent(SchemaComponent parent, SchemaDocument ownerSchema, String name, short type) {
    this.parent = parent;
    this.ownerSchema = ownerSchema;
    this.name = name;
    this.type = type;
  }

  /**
   * @return The name, null for an unnamed component.
   */
  public String getName() {
    return name;
  }

  /**
   * @return The kind, an XSConstants component type, 0 when unknown.
   */
  public short getType() {
    return type;
  }

  /**
   * @return The parent component, null for a top-level one.
   */
  public SchemaComponent getParent() {
    return parent;
  }

  /**
   * @return The schema that owns it, null when detached.
   */
  public SchemaDocument getOwnerSchema() {
    return ownerSchema;
  }

  /**
   * @return The target namespace of its schema, null for none.
   */
  public String getTargetNamespace() {
    return ownerSchema != null && ownerSchema.getSchemaElement() != null
        && ownerSchema.getSchemaElement().hasAttribute("targetNamespace")
        ? ownerSchema.getSchemaElement().getAttribute("targetNamespace") : null;
  }
}
