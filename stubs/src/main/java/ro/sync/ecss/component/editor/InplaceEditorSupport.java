// Stand-in for the absent core library: editor options that the in-place text editors follow.
package ro.sync.ecss.component.editor;

import ro.sync.contentcompletion.xml.CompletionContext;
import ro.sync.ecss.extensions.api.editor.AuthorInplaceContext;

/**
 * Indentation options and completion context of the in-place text editors.
 */
public class InplaceEditorSupport {

  /** @return The tab size, 4 by default. */
  public static int getTabSize() {
    return 4;
  }

  /** @return Whether indentation uses tabs; false by default. */
  public static boolean isIndentWithTabs() {
    return false;
  }

  /**
   * @param context The in-place context.
   * @return Whether the Tab key inserts text instead of moving to the next location: the
   * "tabKeyInsertsText" argument, false by default.
   */
  public static boolean isTabInsertingText(AuthorInplaceContext context) {
    Object v = context.getArguments().get("tabKeyInsertsText");
    return v != null && Boolean.parseBoolean(v.toString());
  }

  /**
   * @param context The in-place context.
   * @return The schema completion context of the edited node; none without a schema.
   */
  public static CompletionContext getCompletionContext(AuthorInplaceContext context) {
    return null;
  }
}
