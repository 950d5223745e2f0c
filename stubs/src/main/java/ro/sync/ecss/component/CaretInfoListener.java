// Stand-in for the absent core library: the popup that shows the caret position information.
package ro.sync.ecss.component;

import ro.sync.exml.view.graphics.FontMetrics;
import ro.sync.exml.view.graphics.Rectangle;

/**
 * Shows the caret position information that a CaretInfoRenderer computes.
 */
public interface CaretInfoListener {
  /**
   * @param offset the caret offset.
   * @param keepOpen keep the popup open.
   * @param triggerByMouse shown on a mouse request.
   */
  void show(int offset, boolean keepOpen, boolean triggerByMouse);

  /** Hides the popup. */
  void hide();

  /**
   * @param region the region, relative to the viewport.
   * @param text the shown text.
   * @param isErrorOrWarningPopUp an error or warning popup.
   */
  void placeAt(Rectangle region, String text, boolean isErrorOrWarningPopUp);

  /** @return the metrics of the popup font. */
  FontMetrics getFontMetrics();
}
