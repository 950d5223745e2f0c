// Stand-in for the absent core library: keeps the transformation scenarios and runs them.
package ro.sync.exml.editor.xmleditor.transform;

import java.util.ArrayList;
import java.util.List;

import ro.sync.exml.editor.scenario.ScenarioListener;
import ro.sync.exml.editor.xmleditor.XmlEditor;
import ro.sync.exml.options.Options;

/**
 * Manager of transformation scenarios.
 */
public class TransformManager {

  /** The instance. */
  private static final TransformManager instance = new TransformManager();

  /** The scenario listeners. */
  private final List<ScenarioListener> listeners = new ArrayList<>();

  /**
   * @return The instance.
   */
  public static TransformManager getInstance() {
    return instance;
  }

  /**
   * @param listener The listener to add.
   */
  public void addScenarioListener(ScenarioListener listener) {
    listeners.add(listener);
  }

  /**
   * @param listener The listener to remove.
   */
  public void removeScenarioListener(ScenarioListener listener) {
    listeners.remove(listener);
  }

  /**
   * @param editor The editor.
   * @param useAssociations true to include the scenarios associated with the document.
   * @return The scenarios for the editor; none are stored here.
   */
  public List<Scenario> getScenarios(XmlEditor editor, boolean useAssociations) {
    return new ArrayList<>();
  }

  /**
   * Runs the selected scenarios; the core's transformers are absent, so nothing runs.
   * 
   * @param current The current scenario.
   * @param selected The selected scenarios.
   */
  public void runScenarios(Scenario current, List<Scenario> selected) {
  }

  /**
   * Saves the scenarios into the options; none are stored here.
   * 
   * @param options The options.
   */
  public void saveOptions(Options options) {
  }
}
