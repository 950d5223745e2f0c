// Stand-in for the absent core library: chooses the processing scenario for a document.
package ro.sync.exml.editor.processing.scenarios;

/**
 * Chooses the scenario to run for the document with the given system ID.
 */
public abstract class ScenarioSelector {
  /** The system ID of the document. */
  private String systemId;

  /** @param systemId The system ID of the document. */
  public void setSystemId(String systemId) {
    this.systemId = systemId;
  }

  /** @return The system ID of the document. */
  public String getSystemId() {
    return systemId;
  }

  /** @return The chosen scenario, <code>null</code> if none was chosen. */
  public abstract Scenario2 selectScenario();
}
