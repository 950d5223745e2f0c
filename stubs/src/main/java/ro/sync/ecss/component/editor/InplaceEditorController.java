// Stand-in for the absent core library: the controller that knows the renderers of the form controls.
package ro.sync.ecss.component.editor;

import ro.sync.ecss.extensions.api.editor.AuthorInplaceContext;
import ro.sync.ecss.extensions.api.editor.InplaceRenderer;

/**
 * Gives the renderer of a form control.
 */
public interface InplaceEditorController {

  /**
   * @param context The in-place context.
   * @return The renderer, or null.
   */
  InplaceRenderer getRenderer(AuthorInplaceContext context);
}
