// Stand-in for the absent core library: store of the transformation and validation scenarios.
package ro.sync.exml.options;

public class ScenarioStore {
  private static final ScenarioStore INSTANCE = new ScenarioStore();

  public static ScenarioStore getInstance() {
    return INSTANCE;
  }

  public void save() {
  }
}
