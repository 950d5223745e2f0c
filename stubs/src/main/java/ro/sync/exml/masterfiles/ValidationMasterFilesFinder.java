// Stand-in for the absent core library: main files recorded by the validation scenarios.
package ro.sync.exml.masterfiles;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Main files recorded for a resource by the validation scenarios; none are recorded here.
 */
public class ValidationMasterFilesFinder {
  /**
   * @param resourceUrl The resource.
   * @param schemaUrl The schema, may be <code>null</code>.
   * @return The main files, an empty list.
   */
  public List<URL> findMasterFiles(URL resourceUrl, String schemaUrl) {
    return new ArrayList<>();
  }
}
