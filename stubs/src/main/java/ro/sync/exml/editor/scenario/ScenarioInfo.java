// Stand-in for the absent core library: the key of a stored scenario (name, type and storage).
package ro.sync.exml.editor.scenario;

/**
 * Name, type and storage of a scenario.
 */
public class ScenarioInfo {
  private final String name;
  private final String type;
  private final byte storage;

  /**
   * @param name The scenario name.
   * @param type The scenario type, for example "XSL", "SQL".
   * @param storage Where the scenario is stored (1 for the global options).
   */
  public ScenarioInfo(String name, String type, byte storage) {
    this.name = name;
    this.type = type;
    this.storage = storage;
  }

  /** @return The scenario name. */
  public String getName() { return name; }
  /** @return The scenario type. */
  public String getType() { return type; }
  /** @return Where the scenario is stored. */
  public byte getStorage() { return storage; }

  @Override
  public boolean equals(Object obj) {
    return obj instanceof ScenarioInfo && java.util.Objects.equals(name, ((ScenarioInfo) obj).name)
        && java.util.Objects.equals(type, ((ScenarioInfo) obj).type) && storage == ((ScenarioInfo) obj).storage;
  }

  @Override
  public int hashCode() {
    return java.util.Objects.hash(name, type, storage);
  }
}
