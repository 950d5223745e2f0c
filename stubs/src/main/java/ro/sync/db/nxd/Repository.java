// Stand-in for the absent core library: an XML schema repository (collection) registered in a database.
package ro.sync.db.nxd;

import java.util.ArrayList;
import java.util.List;

/**
 * An XML schema repository registered in a database.
 */
public class Repository {

  /** The connection the repository belongs to. */
  private final String connection;

  /** The catalog of the repository. */
  private final String catalog;

  /** The name of the repository (the schema collection name). */
  private final String name;

  /** The database schema of the repository. */
  private final String schema;

  /** The owner of the repository. */
  private final String owner;

  /** The location of the repository. */
  private final String location;

  /** The repository's flag, as given. */
  private final boolean flag;

  /** The description of the repository. */
  private final String description;

  /** The schema files registered in the repository. */
  private List<String> schemaFiles = new ArrayList<>();

  /**
   * Keeps the repository's properties.
   *
   * @param connection The connection.
   * @param catalog The catalog.
   * @param name The name.
   * @param schema The database schema.
   * @param owner The owner.
   * @param location The location.
   * @param flag The flag.
   * @param description The description.
   */
  public Repository(String connection, String catalog, String name, String schema, String owner,
      String location, boolean flag, String description) {
    this.connection = connection;
    this.catalog = catalog;
    this.name = name;
    this.schema = schema;
    this.owner = owner;
    this.location = location;
    this.flag = flag;
    this.description = description;
  }

  /**
   * @param schemaFiles The schema files registered in the repository.
   */
  public void setSchemaFiles(List<String> schemaFiles) {
    this.schemaFiles = schemaFiles;
  }
}
