/*
 * Finds the controls that the SWT tests look at, and presses Enter as the user types it.
 */
package com.valtevik.editor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;

/**
 * Finds controls under a composite; presses Enter.
 */
public final class Controls {

  private Controls() {
  }

  /**
   * @param parent A composite.
   * @param type A class of control.
   * @return The first control of the type under the composite, depth first, or <code>null</code>.
   */
  public static <T extends Control> T find(Composite parent, Class<T> type) {
    for (Control child : parent.getChildren()) {
      if (type.isInstance(child)) {
        return type.cast(child);
      }
      if (child instanceof Composite) {
        T found = find((Composite) child, type);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  /**
   * Posts a press of Enter to the display, as the user types it: the focused control gets it.
   *
   * @param display The display.
   */
  public static void postEnter(Display display) {
    for (int type : new int[] {SWT.KeyDown, SWT.KeyUp}) {
      Event key = new Event();
      key.type = type;
      key.character = SWT.CR;
      key.keyCode = SWT.CR;
      display.post(key);
    }
  }
}
