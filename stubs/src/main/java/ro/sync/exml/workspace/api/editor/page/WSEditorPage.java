// Stand-in for the absent core library: the workspace API view of an editor page.
package ro.sync.exml.workspace.api.editor.page;

/**
 * An editor page seen through the workspace API.
 */
public interface WSEditorPage {

  /** @param editable <code>true</code> to let the user edit the page. */
  void setEditable(boolean editable);

  /** @return <code>true</code> if the user can edit the page. */
  boolean isEditable();

  /** @return The editor that holds the page. */
  ro.sync.exml.workspace.api.editor.WSEditor getParentEditor();

  /** Gives the focus to the page. */
  void requestFocus();

  /** @return <code>true</code> if the page has the focus. */
  boolean hasFocus();

  /** @param reason Why the page is read-only. */
  void setReadOnly(String reason);

  /** @param reason Why the page is read-only. */
  void setReadOnly(ro.sync.exml.workspace.api.editor.ReadOnlyReason reason);
}
