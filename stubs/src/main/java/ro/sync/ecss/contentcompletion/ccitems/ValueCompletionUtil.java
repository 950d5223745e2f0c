// Stand-in for the absent core library: completes a typed value from the list of possible values.
package ro.sync.ecss.contentcompletion.ccitems;

import java.util.List;

/**
 * Completes typed values.
 */
public class ValueCompletionUtil {

  /**
   * @param currentText The text typed.
   * @param possibleValues The possible values.
   * @param completionSupport The completion support, may be null.
   * @return The only possible value that starts with the typed text and is longer, otherwise null.
   */
  public static String completeValue(String currentText, List<String> possibleValues,
      Object completionSupport) {
    if (currentText == null || currentText.isEmpty() || possibleValues == null) {
      return null;
    }
    String found = null;
    for (String v : possibleValues) {
      if (v != null && v.startsWith(currentText)) {
        if (found != null && !found.equals(v)) {
          return null;
        }
        found = v;
      }
    }
    return found != null && !found.equals(currentText) ? found : null;
  }
}
