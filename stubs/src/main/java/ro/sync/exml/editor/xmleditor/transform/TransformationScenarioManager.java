// Stand-in for the absent core library: the manager of transformation scenarios.
package ro.sync.exml.editor.xmleditor.transform;

/**
 * The manager of transformation scenarios.
 */
public class TransformationScenarioManager {

  /**
   * Called at AbstractXMLTextEditor.java:880.
   */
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
}
