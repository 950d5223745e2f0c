// Stand-in for the absent core library: a schema manager loaded from a schema file.
package ro.sync.contentcompletion.xml;

import java.net.URL;

/**
 * A schema manager loaded from a schema file.
 */
public class AbstractSchemaManager extends XMLSchemaManager {

  /** The schema. */
  private URL schemaURL;

  /** @param schemaURL The schema. */
  public void setSchemaURL(URL schemaURL) {
    this.schemaURL = schemaURL;
  }

  /** @return The schema. */
  public URL getSchemaURL() {
    return schemaURL;
  }
}
