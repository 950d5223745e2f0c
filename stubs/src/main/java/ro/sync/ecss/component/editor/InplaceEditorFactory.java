// Stand-in for the absent core library: creates the in-place editor for a form control.
package ro.sync.ecss.component.editor;

import ro.sync.ecss.extensions.api.editor.AbstractInplaceEditor;
import ro.sync.ecss.extensions.api.editor.AuthorInplaceContext;

/**
 * Creates in-place editors.
 */
public interface InplaceEditorFactory {

  /**
   * @param context The in-place context; its "type" argument names the form control.
   * @return The editor, or null when the toolkit has none for that form control.
   */
  AbstractInplaceEditor createEditor(AuthorInplaceContext context);
}
