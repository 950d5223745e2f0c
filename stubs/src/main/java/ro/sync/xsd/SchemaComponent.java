// Stand-in for the absent core library: a component of a schema model.
package ro.sync.xsd;

/**
 * A component of a schema model, with its parent, its schema and its target namespace.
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
   * Constructor.
   *
   * @param parent The parent component, null for a top-level one.
   * @param ownerSchema The schema that owns it, null when detached.
   */
  public SchemaComponent(SchemaComponent parent, SchemaDocument ownerSchema) {
    this.parent = parent;
    this.ownerSchema = ownerSchema;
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
