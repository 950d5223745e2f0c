// Stand-in for the absent core library: the default JAXP parser settings.
package ro.sync.util;

import java.util.HashMap;
import java.util.Map;

public class ParserDefaults {
  private static final String[] KEYS = {
    "javax.xml.parsers.SAXParserFactory", "javax.xml.parsers.DocumentBuilderFactory",
    "javax.xml.transform.TransformerFactory"};
  private static final Map<String, String> DEFAULTS = new HashMap<>();
  static {
    for (String key : KEYS) {
      DEFAULTS.put(key, System.getProperty(key));
    }
  }

  /** Puts back the parser factory system properties that were in force at start. */
  public static void restore() {
    for (String key : KEYS) {
      String value = DEFAULTS.get(key);
      if (value == null) {
        System.clearProperty(key);
      } else {
        System.setProperty(key, value);
      }
    }
  }
}
