// Stand-in for the absent core library: the schema associated with a document and where it is.
package ro.sync.basic.xml.schema;

import java.net.URL;

/**
 * The schema associated with a document and where it is.
 */
public class SchemaDescriptor {

  /**
   * The locations of the schema.
   */
  public URL[] locations;

  /**
   * @param locations The locations of the schema.
   */
  public SchemaDescriptor(URL[] locations) {
    this.locations = locations;
  }
}
