// Stand-in for the absent core library: helpers of the popup list form control.
package ro.sync.ecss.component.editor;

import java.util.Comparator;

import ro.sync.ecss.extensions.api.editor.AuthorInplaceContext;

/**
 * Label orders and the visible row count of the popup list.
 */
public class PopupListSupport {

  /** Case-insensitive ascending order of labels. */
  public static final Comparator<String> ASCENDING_COMPARATOR = InplaceEditorUtil.ASCENDING_COMPARATOR;

  /** Case-insensitive descending order of labels. */
  public static final Comparator<String> DESCENDING_COMPARATOR = InplaceEditorUtil.DESCENDING_COMPARATOR;

  /**
   * @param context The in-place context.
   * @return The "visibleItemsCount" argument, or -1 for no limit.
   */
  public static int getVisibleRowCount(AuthorInplaceContext context) {
    return InplaceEditorUtil.getMaxShownItems(context);
  }
}
