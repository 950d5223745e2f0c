// Stand-in for the absent core library: a validation scenario, a named list of validation units.
package ro.sync.exml.editor.validate;

import java.util.ArrayList;
import java.util.List;

import ro.sync.exml.editor.scenario.BaseScenario;

/**
 * A validation scenario: a named list of validation units.
 */
public class ValidationScenario extends BaseScenario {

  /**
   * The units.
   */
  private final List<ValidationUnit> validationUnits = new ArrayList<ValidationUnit>();

  /**
   * @param name The name.
   */
  public ValidationScenario(String name) {
    super(name);
  }

  /**
   * @return The units.
   */
  public List<ValidationUnit> getValidationUnits() {
    return validationUnits;
  }

  public boolean isDefault() {
    return false;
  }
}
