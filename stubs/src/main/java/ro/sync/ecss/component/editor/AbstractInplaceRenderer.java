// Stand-in for the absent core library: the base of the form control renderers.
package ro.sync.ecss.component.editor;

import java.util.HashMap;
import java.util.Map;

import ro.sync.ecss.css.Styles;
import ro.sync.ecss.dom.AuthorElement2;
import ro.sync.ecss.extensions.api.editor.AuthorInplaceContext;
import ro.sync.ecss.view.RenderingContext;
import ro.sync.ecss.view.ViewInfo;
import ro.sync.exml.view.graphics.Point;
import ro.sync.exml.view.graphics.Rectangle;

/**
 * Base of the form control renderers: builds in-place contexts from the form control arguments
 * and the renderer defaults, and measures widths.
 */
public abstract class AbstractInplaceRenderer implements InplaceDialogHandler {

  /** The default arguments of the toolkit. */
  private final Map<String, Object> defaults;

  /**
   * @param defaults The default arguments of the toolkit.
   */
  protected AbstractInplaceRenderer(Map<String, Object> defaults) {
    this.defaults = defaults != null ? defaults : new HashMap<String, Object>();
  }

  /**
   * @param ownerElem The element of the form control.
   * @param editorInfo The form control arguments.
   * @param inplaceOffset The offset of the form control.
   * @param viewInfo The layout of its box.
   * @param mousePos The mouse location, or null.
   * @return The context: the defaults overridden by the arguments.
   */
  public AuthorInplaceContext createInplaceContext(AuthorElement2 ownerElem,
      Map<String, Object> editorInfo, int inplaceOffset, ViewInfo viewInfo, Point mousePos) {
    Map<String, Object> args = new HashMap<String, Object>(defaults);
    if (editorInfo != null) {
      args.putAll(editorInfo);
    }
    return new AuthorInplaceContext(ownerElem, null, args, null);
  }

  /**
   * @param ownerStyle The styles of the element.
   * @param editorInfo The form control arguments.
   * @param fontSize The font size.
   * @param textLength The number of characters to show.
   * @return The width: the "width" argument, or the text length in average character widths.
   */
  protected int computeWidth(Styles ownerStyle, Map<String, Object> editorInfo, int fontSize,
      int textLength) {
    Object w = editorInfo != null ? editorInfo.get("width") : null;
    if (w instanceof Number) {
      return ((Number) w).intValue();
    }
    return (int) Math.ceil(textLength * fontSize * 0.6);
  }

  /**
   * Paints the component of a form control.
   *
   * @param context The rendering context.
   * @param component The toolkit component.
   * @param bounds The bounds to paint in.
   */
  protected abstract void renderComponent(RenderingContext context, Object component, Rectangle bounds);

  /**
   * No popup is open by default.
   */
  @Override
  public Object closeEditor(Object editor) {
    return null;
  }
}
