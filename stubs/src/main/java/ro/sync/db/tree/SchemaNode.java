// Stand-in for the absent core library: a database schema in the tree.
package ro.sync.db.tree;

/** A database schema in the tree. */
public class SchemaNode extends ContainerNode {
  /** <code>true</code> if the schema is used. */
  private boolean enabled = true;

  /** @param name The schema name. */
  public SchemaNode(String name) {
    super(name);
  }

  /** @return The schema name. */
  public String getSchemaName() {
    return getName();
  }

  /** @return <code>true</code> if the schema is used. */
  public boolean isEnabled() {
    return enabled;
  }

  /** @param enabled <code>true</code> if the schema is used. */
  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }
}
