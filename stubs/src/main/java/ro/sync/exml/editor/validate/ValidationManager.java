// Stand-in for the absent core library: tells the registered listeners of validation setting changes.
package ro.sync.exml.editor.validate;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ro.sync.exml.editor.scenario.ScenarioListener;

/**
 * Keeps the listeners that follow the validation settings (document type providers, scenario
 * listeners). Scenario listeners are also registered with the scenario manager, which tells them
 * of scenario changes.
 */
public class ValidationManager {

  /** The instance. */
  private static final ValidationManager INSTANCE = new ValidationManager();

  /** The listeners. */
  private final List<Object> listeners = new CopyOnWriteArrayList<Object>();

  /**
   * @return The instance.
   */
  public static ValidationManager getInstance() {
    return INSTANCE;
  }

  /**
   * @param listener A document type provider or a scenario listener.
   */
  public void addListener(Object listener) {
    listeners.add(listener);
    if (listener instanceof ScenarioListener) {
      ValidationScenarioManager.getInstance().addScenarioListener((ScenarioListener) listener);
    }
  }

  /**
   * @param listener The listener to remove.
   */
  public void removeListener(Object listener) {
    listeners.remove(listener);
    if (listener instanceof ScenarioListener) {
      ValidationScenarioManager.getInstance().removeScenarioListener((ScenarioListener) listener);
    }
  }
}
