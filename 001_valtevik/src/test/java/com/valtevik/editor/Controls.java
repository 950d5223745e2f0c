/*
 * Finds the controls that the SWT tests look at.
 */
package com.valtevik.editor;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Finds controls under a composite.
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
}
