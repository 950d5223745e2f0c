// Stand-in for the absent core library: computes and paints the caret position information.
package ro.sync.ecss.component;

import ro.sync.exml.view.graphics.FontMetrics;
import ro.sync.exml.view.graphics.Rectangle;

/**
 * Computes the caret information text and asks its listener to place and paint it.
 */
public class CaretInfoRenderer {
  /** The viewport. */
  private final AuthorViewport viewport;
  /** The listener. */
  private final CaretInfoListener listener;
  /** The text shown. */
  private String text = "";

  /**
   * @param viewport the viewport.
   * @param listener the popup.
   */
  public CaretInfoRenderer(AuthorViewport viewport, CaretInfoListener listener) {
    this.viewport = viewport;
    this.listener = listener;
  }

  /**
   * Computes the information at the offset and asks the listener to place the popup.
   * @param offset the offset.
   * @param keepOpen keep it open.
   * @param triggerByMouse requested by mouse.
   */
  public void showCaretInfo(int offset, boolean keepOpen, boolean triggerByMouse) {
    text = "";
    FontMetrics fm = listener.getFontMetrics();
    Rectangle caret = viewport.modelToView(offset);
    int h = fm == null ? 0 : fm.getHeight() + 4;
    int w = fm == null ? 0 : fm.stringWidth(text) + 8;
    listener.placeAt(new Rectangle(caret.x, caret.y + caret.height, w, h), text, false);
  }

  /**
   * Paints the information.
   * @param graphics the graphics (the project's SWT graphics).
   * @param triggerByMouse requested by mouse.
   */
  public void paintCaretInfo(Object graphics, boolean triggerByMouse) {
  }

  /** @return the text shown last. */
  public String getText() {
    return text;
  }

  /**
   * @param info what is at the caret.
   * @param full the whole path, not only the last element.
   * @return the path of elements, as "a / b / c", or null when empty.
   */
  public static String getContextDescription(DocumentAreaInfo info, boolean full) {
    if (info == null || info.getPath().isEmpty()) {
      return null;
    }
    if (!full) {
      return info.getPath().get(info.getPath().size() - 1);
    }
    return String.join(" / ", info.getPath());
  }
}
