// Stand-in for the absent core library: helpers for validation results.
package ro.sync.exml.editor.validate;

import java.util.List;

import ro.sync.document.DocumentPositionedInfo;

/**
 * Helpers for validation results.
 */
public class ValidationUtil {

  /**
   * @param a A string or <code>null</code>.
   * @param b A string or <code>null</code>.
   * @return <code>true</code> unless both are <code>null</code> or equal.
   */
  public static boolean areDifferent(String a, String b) {
    return a == null ? b != null : !a.equals(b);
  }

  /**
   * @param problems The problems, or <code>null</code>.
   * @return <code>true</code> if there is at least one.
   */
  public static boolean hasProblems(List<DocumentPositionedInfo> problems) {
    return problems != null && !problems.isEmpty();
  }

  /**
   * @param automatic <code>true</code> for a validation started by an edit.
   * @param systemId The validated document.
   * @param statusKey What the validation found.
   * @return The status message.
   */
  public static String getStatusMessage(boolean automatic, String systemId, String statusKey) {
    return (automatic ? "Automatic validation" : "Validation") + " - " + statusKey + " - " + systemId;
  }
}
