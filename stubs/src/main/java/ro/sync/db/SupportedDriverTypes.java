// Stand-in for the absent core library: the driver types of the XML databases whose resources can be browsed.
package ro.sync.db;

import java.util.Arrays;
import java.util.List;

/** The driver types of the XML databases whose resources can be browsed. */
public interface SupportedDriverTypes {
  /** The driver types. */
  List<String> driverTypes = Arrays.asList("eXist", "BaseX", "MarkLogic", "WebDAV", "XML:DB");
}
