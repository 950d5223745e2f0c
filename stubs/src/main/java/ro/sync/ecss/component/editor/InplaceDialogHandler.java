// Stand-in for the absent core library: closes the dialog-like popup of an in-place editor.
package ro.sync.ecss.component.editor;

/**
 * Handles the popups of the in-place editors.
 */
public interface InplaceDialogHandler {

  /**
   * @param editor The editor whose popup closes, or null for any.
   * @return The host the editor goes back to, or null.
   */
  Object closeEditor(Object editor);
}
