// Stand-in for the absent core library: no validation scenario has the given name.
package ro.sync.exml.workspace.api.editor.validation;

/**
 * No validation scenario has the given name.
 */
public class ValidationScenarioNotFoundException extends Exception {

  public ValidationScenarioNotFoundException(String message) {
    super(message);
  }
}
