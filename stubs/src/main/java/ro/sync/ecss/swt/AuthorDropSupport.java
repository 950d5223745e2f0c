// Stand-in for the absent core library: installs the drop support of a visual editor canvas.
package ro.sync.ecss.swt;

import ro.sync.ecss.component.AuthorViewport;

/**
 * Installs the drop support of a visual editor canvas.
 */
public class AuthorDropSupport {

  /**
   * Makes the canvas accept drops into the viewport; the stand-in has no drop handling.
   *
   * @param viewport The viewport.
   * @param canvas The SWT canvas that shows it.
   */
  public static void installDropComponent(AuthorViewport viewport, Object canvas) {
    // No drop handling without the visual editor.
  }
}
