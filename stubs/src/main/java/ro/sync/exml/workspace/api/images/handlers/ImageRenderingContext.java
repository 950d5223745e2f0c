// Stand-in for the absent core library: the context an image is rendered in.
package ro.sync.exml.workspace.api.images.handlers;

/**
 * Image rendering context.
 */
public class ImageRenderingContext {
  private final Object context;

  /**
   * @param context The context, may be <code>null</code>.
   */
  public ImageRenderingContext(Object context) {
    this.context = context;
  }

  /** @return The context, may be <code>null</code>. */
  public Object getContext() {
    return context;
  }
}
