// Stand-in for the absent core library: told when a scenario changes.
package ro.sync.exml.editor.scenario;

/**
 * Listener for scenario changes.
 */
public interface ScenarioListener {

  /**
   * @param scenario The changed scenario.
   * @param action What changed.
   */
  void scenarioUpdated(BaseScenario scenario, byte action);

  /**
   * @return The document whose scenarios the listener follows, <code>null</code> for all.
   */
  default java.net.URL getMonitoredURL() {
    return null;
  }
}
