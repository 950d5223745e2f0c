// Stand-in for the absent core library: the manager of transformation scenarios.
package ro.sync.exml.editor.xmleditor.transform;

/**
 * The manager of transformation scenarios.
 */
public class TransformationScenarioManager {

  public static TransformationScenarioManager getInstance() {
    return INSTANCE;
  }

  /** The instance. */
  private static final TransformationScenarioManager INSTANCE = new TransformationScenarioManager();

  /**
   * @param editor The editor.
   * @param all Unused.
   * @return The scenarios associated with the editor; none here.
   */
  public java.util.List getScenarios(Object editor, boolean all) {
    return new java.util.ArrayList<Object>();
  }

  /**
   * @param url A document.
   * @param includeDefault <code>true</code> to include the default scenarios of the document type.
   * @return The transformation scenarios associated with the document; none here.
   */
  public java.util.List<ro.sync.exml.editor.scenario.BaseScenario> getScenariosFor(java.net.URL url, boolean includeDefault) {
    return new java.util.ArrayList<ro.sync.exml.editor.scenario.BaseScenario>();
  }
}
