// Stand-in for the absent core library: listener of the transformations an editor runs, with empty reactions.
package ro.sync.exml.editor.xmleditor;

import ro.sync.exml.editor.xmleditor.transform.Scenario;

/**
 * Transformation listener adapter.
 */
public class TransformationListenerAdapter {
  /**
   * @param duration The duration in seconds.
   * @param scenario The scenario.
   * @param progressListener The listener of the run.
   */
  public void transformationSucceeded(float duration, Scenario scenario, ProgressListener progressListener) {
    // Adapter: nothing by default.
  }

  /**
   * @param scenario The scenario.
   * @param progressListener The listener of the run.
   */
  public void transformationFailed(Scenario scenario, ProgressListener progressListener) {
    // Adapter: nothing by default.
  }

  /**
   * @param scenarios Scenarios.
   * @return Their names, each in square brackets, for example "[A] [B]".
   */
  protected String getScenarioNames(java.util.List<Scenario> scenarios) {
    StringBuilder sb = new StringBuilder();
    for (Scenario scenario : scenarios) {
      if (sb.length() > 0) {
        sb.append(' ');
      }
      sb.append('[').append(scenario.getName()).append(']');
    }
    return sb.toString();
  }
}
