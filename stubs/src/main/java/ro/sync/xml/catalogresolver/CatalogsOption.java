// Stand-in for the absent core library: the XML catalogs option.
package ro.sync.xml.catalogresolver;

import ro.sync.exml.options.Options;

public class CatalogsOption {
  /** @return The catalog list kept in the options. */
  public static String getCatalogs(Options options, boolean expand, boolean onlyEnabled) {
    String catalogs = options.getStringProperty("catalogs");
    return catalogs != null ? catalogs : "";
  }
}
