// Stand-in for the absent core library: tells which date type a date form control edits.
package ro.sync.ecss.component.editor;

import ro.sync.ecss.extensions.api.editor.AuthorInplaceContext;

/**
 * Reads the date type of a date picker.
 */
public class InplaceDateTypeUtil {

  /**
   * @param context The in-place context.
   * @return The "type" argument ("xs:date", "xs:dateTime", "custom"...), or null.
   */
  public static String getDateType(AuthorInplaceContext context) {
    Object type = context.getArguments().get("type");
    return type != null ? type.toString() : null;
  }
}
