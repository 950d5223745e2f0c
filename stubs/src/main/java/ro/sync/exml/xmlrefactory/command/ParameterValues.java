// Stand-in for the absent core library: the values given to the parameters of the refactoring operation being configured.
package ro.sync.exml.xmlrefactory.command;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Parameter values by parameter name.
 */
public class ParameterValues {
  private static final ParameterValues instance = new ParameterValues();
  private final Map<String, Object> values = new HashMap<String, Object>();
  private final Map<String, List<String>> possibleValues = new HashMap<String, List<String>>();

  /** @return The shared instance. */
  public static ParameterValues getInstance() {
    return instance;
  }

  /**
   * @param parameter The parameter.
   * @param value Its value.
   * @throws ParameterException Not thrown here.
   */
  public void setValue(IXRParameter parameter, String value) throws ParameterException {
    values.put(parameter.getName(), value);
  }

  /**
   * @param parameter The parameter.
   * @param value Its value.
   * @throws ParameterException Not thrown here.
   */
  public void setBooleanValue(IXRParameter parameter, boolean value) throws ParameterException {
    values.put(parameter.getName(), Boolean.valueOf(value));
  }

  /**
   * @param name The parameter name.
   * @return The values offered for it, <code>null</code> if none were kept.
   */
  public List<String> getPossibleValues(String name) {
    return possibleValues.get(name);
  }

  /**
   * @param name The parameter name.
   * @return Its value as text, <code>null</code> if none.
   */
  public String getSelectedValue(String name) {
    Object value = values.get(name);
    return value != null ? value.toString() : null;
  }

  /** @return The values by parameter name. */
  public Map<String, Object> getValues() {
    return values;
  }
}
