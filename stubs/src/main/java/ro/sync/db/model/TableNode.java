// Stand-in for the absent core library: a table of a relational database in the tree.
package ro.sync.db.model;

import ro.sync.db.tree.ElementNode;

/** A table of a relational database in the tree. */
public class TableNode extends ElementNode {
  /** The schema of the table, may be <code>null</code>. */
  private final String schema;

  /**
   * @param schema The schema of the table, may be <code>null</code>.
   * @param name The table name.
   * @param type The table type, such as "TABLE" or "VIEW".
   * @param remarks Remarks, may be <code>null</code>.
   */
  public TableNode(String schema, String name, String type, String remarks) {
    super(name, type, remarks);
    this.schema = schema;
  }

  /** @return The schema of the table, may be <code>null</code>. */
  public String getSchema() {
    return schema;
  }
}
