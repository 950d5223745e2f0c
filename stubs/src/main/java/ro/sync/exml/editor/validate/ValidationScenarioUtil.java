// Stand-in for the absent core library: helpers for the validation scenarios of a document.
package ro.sync.exml.editor.validate;

import java.net.URL;
import java.util.List;

import ro.sync.exml.editor.scenario.BaseScenario;

/**
 * Helpers for the validation scenarios of a document.
 */
public class ValidationScenarioUtil {

  /**
   * @param url The document.
   * @param target The editor of the document.
   * @return "Validate with" followed by the names of the scenarios associated with the document,
   *         or <code>null</code> when there are none.
   */
  public static String getScenarioTooltip(URL url, ValidationTarget target) {
    List<BaseScenario> scenarios = ValidationScenarioManager.getInstance().getScenarios(url, target, false);
    if (scenarios.isEmpty()) {
      return null;
    }
    StringBuilder sb = new StringBuilder("Validate with ");
    for (int i = 0; i < scenarios.size(); i++) {
      if (i > 0) {
        sb.append(", ");
      }
      sb.append(scenarios.get(i).getName());
    }
    return sb.toString();
  }
}
