// Stand-in for the absent core library: the detector of the transformation scenario type of a document.
package ro.sync.exml.editor.xmleditor.transform;

/**
 * The detector of the transformation scenario type of a document.
 */
public class ScenarioTypeDetector {

  public static String detectScenarioType(java.net.URL arg0) {
    return null;
  }
}
