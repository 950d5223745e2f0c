// Stand-in for the absent core library: the custom (command line) engines set in the preferences.
package ro.sync.xml.transformer;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Custom engines by name.
 */
public class ExternalEngines {
  private static final Map<String, Object> engines = new LinkedHashMap<String, Object>();

  /**
   * @param name The engine name.
   * @param engine Its description.
   */
  public static void addEngine(String name, Object engine) {
    engines.put(name, engine);
  }

  /**
   * @param name An engine name.
   * @param load <code>true</code> to load the engine's description.
   * @return The engine, <code>null</code> if no custom engine has the name.
   */
  public static Object getEngine(String name, boolean load) {
    return name == null ? null : engines.get(name);
  }
}
