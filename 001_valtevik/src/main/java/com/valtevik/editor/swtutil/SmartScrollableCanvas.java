/*
 * A canvas that scrolls its content: the origin is the point of the content drawn at the top-left
 * corner of the widget, so it is the negated selection of the scroll bars. Content coordinates
 * become widget coordinates by adding the origin.
 */
package com.valtevik.editor.swtutil;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ScrollBar;

/**
 * Scrollable canvas that knows its scroll origin.
 */
public class SmartScrollableCanvas extends Canvas {

  /**
   * Constructor.
   *
   * @param parent The parent.
   * @param style The SWT style, usually with H_SCROLL and V_SCROLL.
   */
  public SmartScrollableCanvas(Composite parent, int style) {
    super(parent, style);
  }

  /**
   * The scroll origin: (-horizontal selection, -vertical selection), (0, 0) without bars.
   *
   * @return The origin.
   */
  public Point getOrigin() {
    ScrollBar h = getHorizontalBar();
    ScrollBar v = getVerticalBar();
    return new Point(h == null ? 0 : -h.getSelection(), v == null ? 0 : -v.getSelection());
  }

  /**
   * @return true if this canvas or a control inside it has the keyboard focus.
   */
  public boolean isFocusOwnerHost() {
    if (isDisposed()) {
      return false;
    }
    org.eclipse.swt.widgets.Control focus = getDisplay().getFocusControl();
    while (focus != null) {
      if (focus == this) {
        return true;
      }
      focus = focus.getParent();
    }
    return false;
  }
}
