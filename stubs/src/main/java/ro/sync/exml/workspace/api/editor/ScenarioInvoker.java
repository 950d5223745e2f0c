// Stand-in for the absent core library: runs the transformation and validation scenarios of an editor.
package ro.sync.exml.workspace.api.editor;

import java.util.Map;

import ro.sync.exml.workspace.api.editor.transformation.TransformationFeedback;
import ro.sync.exml.workspace.api.editor.transformation.TransformationScenarioNotFoundException;
import ro.sync.exml.workspace.api.editor.validation.OperationInProgressException;
import ro.sync.exml.workspace.api.editor.validation.ValidationScenarioNotFoundException;

/**
 * Runs scenarios by name.
 */
public interface ScenarioInvoker {
  /**
   * @param names scenario names.
   * @param feedback told when done, may be null.
   * @throws TransformationScenarioNotFoundException when a name is unknown.
   */
  void runTransformationScenarios(String[] names, TransformationFeedback feedback)
      throws TransformationScenarioNotFoundException;

  /**
   * @param name scenario name.
   * @param parameters parameters.
   * @param feedback told when done, may be null.
   * @throws TransformationScenarioNotFoundException when the name is unknown.
   */
  void runTransformationScenario(String name, Map<String, String> parameters, TransformationFeedback feedback)
      throws TransformationScenarioNotFoundException;

  /** Stops the running transformation. */
  void stopCurrentTransformationScenario();

  /**
   * @param names validation scenario names.
   * @return the thread that validates.
   * @throws ValidationScenarioNotFoundException when a name is unknown.
   * @throws OperationInProgressException when a validation runs.
   */
  Thread runValidationScenarios(String[] names)
      throws ValidationScenarioNotFoundException, OperationInProgressException;
}
