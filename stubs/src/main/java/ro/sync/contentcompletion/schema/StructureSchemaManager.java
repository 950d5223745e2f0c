// Stand-in for the absent core library: the schema manager built from a learned document structure.
package ro.sync.contentcompletion.schema;

import ro.sync.basic.xml.schema.SchemaDescriptor;

/**
 * The schema manager built from a learned document structure.
 */
public class StructureSchemaManager {

  /** The descriptor of the learned schema. */
  private SchemaDescriptor schemaDescriptor;

  /** @return The descriptor of the learned schema, null when none. */
  public SchemaDescriptor getSchemaDescriptor() {
    return schemaDescriptor;
  }

  /** @param schemaDescriptor The descriptor of the learned schema. */
  public void setSchemaDescriptor(SchemaDescriptor schemaDescriptor) {
    this.schemaDescriptor = schemaDescriptor;
  }
}
