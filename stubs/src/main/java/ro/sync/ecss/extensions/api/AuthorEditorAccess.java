// Stand-in for the absent core library: access to the visual editor itself (location, selection).
package ro.sync.ecss.extensions.api;

import java.net.URL;

/**
 * Access to the visual editor.
 */
public interface AuthorEditorAccess {

  /** @return Whether the editor may be edited. */
  boolean isEditable();

  /** @return The location of the edited document. */
  URL getEditorLocation();

  /**
   * @param start The start offset.
   * @param end The end offset.
   */
  void select(int start, int end);
}
