// Stand-in for the absent core library: renders an in-place form control when it is not edited.
package ro.sync.ecss.extensions.api.editor;

/**
 * Gives the component that paints a form control.
 */
public interface InplaceRenderer {

  /**
   * @param context The in-place context.
   * @return The renderer component.
   */
  Object getRendererComponent(AuthorInplaceContext context);
}
