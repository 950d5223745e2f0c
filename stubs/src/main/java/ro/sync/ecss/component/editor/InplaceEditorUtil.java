// Stand-in for the absent core library: helpers of the form control editors.
package ro.sync.ecss.component.editor;

import java.util.Comparator;

import ro.sync.ecss.extensions.api.editor.AuthorInplaceContext;

/**
 * Label orders and the visible item limit of the form control editors.
 */
public class InplaceEditorUtil {

  /** Case-insensitive ascending order of labels. */
  public static final Comparator<String> ASCENDING_COMPARATOR = String.CASE_INSENSITIVE_ORDER;

  /** Case-insensitive descending order of labels. */
  public static final Comparator<String> DESCENDING_COMPARATOR = ASCENDING_COMPARATOR.reversed();

  /**
   * @param context The in-place context.
   * @return The "visibleItemsCount" argument as a number, or -1 for no limit.
   */
  public static int getMaxShownItems(AuthorInplaceContext context) {
    Object v = context.getArguments().get("visibleItemsCount");
    if (v instanceof Number) {
      return ((Number) v).intValue();
    }
    if (v != null) {
      try {
        return Integer.parseInt(v.toString().trim());
      } catch (NumberFormatException e) {
        return -1;
      }
    }
    return -1;
  }
}
