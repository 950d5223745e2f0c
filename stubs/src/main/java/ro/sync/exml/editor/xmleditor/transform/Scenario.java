// Stand-in for the absent core library: a transformation scenario.
package ro.sync.exml.editor.xmleditor.transform;

import ro.sync.exml.editor.scenario.BaseScenario;

/**
 * A transformation scenario of a given type.
 */
public class Scenario extends BaseScenario {

  /** The scenario type. */
  private final String type;

  /**
   * @param type The scenario type.
   * @param name The scenario name.
   */
  public Scenario(String type, String name) {
    super(name);
    this.type = type;
  }

  /**
   * @return The scenario type.
   */
  public String getType() {
    return type;
  }

  /**
   * @return The scenario types, none until scenario types are registered.
   */
  public static String[] getAllScenarioTypes() {
    return new String[0];
  }
}
