// Stand-in for the absent core library: the editor pages (Text, Grid, Author, Design) and the one opened first.
package ro.sync.exml.editor;

import java.util.Arrays;
import java.util.List;

/**
 * The editor page IDs.
 */
public class EditorPageTypes {

  /** The text page. */
  public static final String TEXT = "Text";

  private EditorPageTypes() {
  }

  /**
   * @param contentType The content type.
   * @return The page opened first, the text page by default.
   */
  public static String getDefaultPageID(String contentType) {
    return TEXT;
  }

  /**
   * @param contentType The content type.
   * @return The pages an editor may have.
   */
  public static List<String> getAvailablePageIDs(String contentType) {
    return Arrays.asList(TEXT, "Grid", "Author", "Design");
  }
}
