// Stand-in for the absent core library: the options of a database schema used to build an XML Schema from it.
package ro.sync.schema;

import java.util.HashMap;
import java.util.Map;

import ro.sync.db.ElementName;

/** The options of a database schema used to build an XML Schema from it. */
public class SchemaOptions {
  /** The schema name. */
  private String schemaName;
  /** The element types. */
  private final Map<ElementName, Object> elementTypes = new HashMap<>();
  /** The element infos. */
  private final Map<ElementName, Object> elementInfos = new HashMap<>();

  /** @param schemaName The schema name. */
  public void setSchemaName(String schemaName) {
    this.schemaName = schemaName;
  }

  /** @return The schema name. */
  public String getSchemaName() {
    return schemaName;
  }

  /**
   * @param name An element.
   * @param type Its type.
   */
  public void setElementType(ElementName name, Object type) {
    elementTypes.put(name, type);
  }

  /**
   * @param name An element.
   * @param info Its info.
   */
  public void setElementInfo(ElementName name, Object info) {
    elementInfos.put(name, info);
  }
}
