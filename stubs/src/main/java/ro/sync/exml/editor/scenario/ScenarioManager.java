// Stand-in for the absent core library: the registry of scenario names, which keeps them unique.
package ro.sync.exml.editor.scenario;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The scenario names in use.
 */
public class ScenarioManager {
  private final Set<ScenarioInfo> scenarios = new LinkedHashSet<ScenarioInfo>();

  /**
   * @param info A scenario key.
   * @return <code>true</code> if no scenario of that type and storage has the name.
   */
  public synchronized boolean isScenarioNameAvailable(ScenarioInfo info) {
    return !scenarios.contains(info);
  }

  /**
   * @param info A scenario key.
   * @return <code>true</code> if no scenario of that type and storage has the name.
   */
  public boolean isNameAvailable(ScenarioInfo info) {
    return isScenarioNameAvailable(info);
  }

  /**
   * @param info The key of a new scenario.
   * @return <code>true</code> if it was added, <code>false</code> if the name is taken.
   */
  public synchronized boolean addScenario(ScenarioInfo info) {
    return scenarios.add(info);
  }
}
