// Stand-in for the absent core library: the manager of transformation scenarios.
package ro.sync.exml.editor.xmleditor.transform;

/**
 * The manager of transformation scenarios.
 */
public class TransformationScenarioManager {

  /**
   * Called at AbstractXMLTextEditor.java:880.
   */
  public static java.util.List getInstance() {
    return new java.util.ArrayList<>();
  }
}
