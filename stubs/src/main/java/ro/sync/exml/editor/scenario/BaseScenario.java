// Stand-in for the absent core library: the base of the stored scenarios.
package ro.sync.exml.editor.scenario;

/**
 * A named scenario.
 */
public class BaseScenario implements java.io.Serializable {

  /** The scenario name. */
  private String name;

  /**
   * @param name The scenario name.
   */
  public BaseScenario(String name) {
    this.name = name;
  }

  /**
   * @return The scenario name.
   */
  public String getName() {
    return name;
  }

  /**
   * @param name The scenario name.
   */
  public void setName(String name) {
    this.name = name;
  }
}
