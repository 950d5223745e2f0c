// Stand-in for the absent core library: reads the common arguments of the form controls.
package ro.sync.ecss.component.editor;

import java.util.Map;

/**
 * Common form control arguments.
 */
public class InplaceEditorArguments {

  /**
   * @param arguments The form control arguments.
   * @return Whether "contentCompletion" is not turned off; on by default.
   */
  public static boolean isContentCompletionEnabled(Map<String, Object> arguments) {
    Object v = arguments.get("contentCompletion");
    return v == null || Boolean.parseBoolean(v.toString());
  }
}
