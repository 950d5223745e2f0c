// Stand-in for the absent core library: helpers over a loaded schema model.
package ro.sync.xsd.model;

import java.net.MalformedURLException;
import java.net.URL;
import ro.sync.xsd.SchemaDocument;

public class SchemaUtil {

  /** The URLs whose change means the schema must be reloaded: here the schema's own. */
  public static URL[] getURLsToCheckForChange(SchemaDocument schema) {
    try {
      return schema.getSystemId() == null ? new URL[0] : new URL[] {new URL(schema.getSystemId())};
    } catch (MalformedURLException e) {
      return new URL[0];
    }
  }
}
