// Stand-in for the absent core library: helpers over the parameters of a transformation.
package ro.sync.xml.transformer;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Transformation parameter helpers.
 */
public class ParameterUtil {

  /**
   * Gives the parameters in the form the parameters dialog edits.
   *
   * @param parameters The scenario's parameters.
   * @param copy <code>true</code> to give a copy, so the scenario's set is not changed.
   * @return The parameters.
   */
  public static Set<Object> convertParameters(Set<?> parameters, boolean copy) {
    Set<Object> result = new LinkedHashSet<Object>();
    if (parameters != null) {
      result.addAll(parameters);
    }
    return result;
  }
}
