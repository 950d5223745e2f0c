// Stand-in for the absent core library: keeps the validation scenarios associated with each document.
package ro.sync.exml.editor.validate;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import ro.sync.exml.editor.scenario.BaseScenario;
import ro.sync.exml.editor.scenario.ScenarioListener;

/**
 * Keeps the validation scenarios associated with each document and tells the listeners when
 * they change.
 */
public class ValidationScenarioManager {

  /**
   * The instance.
   */
  private static final ValidationScenarioManager INSTANCE = new ValidationScenarioManager();

  /**
   * The scenarios, by document URL.
   */
  private final Map<String, List<BaseScenario>> scenarios = new HashMap<String, List<BaseScenario>>();

  /**
   * The listeners.
   */
  private final List<ScenarioListener> listeners = new CopyOnWriteArrayList<ScenarioListener>();

  /**
   * @return The instance.
   */
  public static ValidationScenarioManager getInstance() {
    return INSTANCE;
  }

  /**
   * @param url The document.
   * @param target The editor of the document.
   * @param includeDefault <code>true</code> to include the default scenarios of the document type.
   * @return The scenarios associated with the document.
   */
  public synchronized List<BaseScenario> getScenarios(URL url, ValidationTarget target, boolean includeDefault) {
    List<BaseScenario> list = url == null ? null : scenarios.get(url.toString());
    return list == null ? Collections.<BaseScenario>emptyList() : new ArrayList<BaseScenario>(list);
  }

  /**
   * Associates scenarios with a document and tells the listeners.
   *
   * @param url The document.
   * @param newScenarios The scenarios.
   */
  public void setScenarios(URL url, List newScenarios) {
    List<BaseScenario> list = new ArrayList<BaseScenario>();
    if (newScenarios != null) {
      for (Object o : newScenarios) {
        list.add((BaseScenario) o);
      }
    }
    synchronized (this) {
      scenarios.put(url.toString(), list);
    }
    for (BaseScenario scenario : list) {
      for (ScenarioListener l : listeners) {
        l.scenarioUpdated(scenario, (byte) 0);
      }
    }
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

  public void addProvider(ro.sync.exml.editor.xmleditor.DocumentTypeProvider arg0) {
  }

  public void removeProvider(ro.sync.exml.editor.xmleditor.DocumentTypeProvider arg0) {
  }

  /**
   * @param url A document.
   * @param includeDefault <code>true</code> to include the default scenarios of the document type.
   * @return The scenarios associated with the document.
   */
  public List<BaseScenario> getScenariosFor(URL url, boolean includeDefault) {
    return getScenarios(url, null, includeDefault);
  }
}
