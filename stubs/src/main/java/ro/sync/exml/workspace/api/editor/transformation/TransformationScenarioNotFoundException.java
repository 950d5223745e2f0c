// Stand-in for the absent core library: no transformation scenario has the given name.
package ro.sync.exml.workspace.api.editor.transformation;

/**
 * No transformation scenario has the given name.
 */
public class TransformationScenarioNotFoundException extends Exception {

  public TransformationScenarioNotFoundException(String message) {
    super(message);
  }
}
