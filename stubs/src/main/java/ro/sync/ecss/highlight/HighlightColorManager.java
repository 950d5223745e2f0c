// Stand-in for the absent core library: keeps the current Author highlight colour and tells its listeners.
package ro.sync.ecss.highlight;

import java.util.ArrayList;
import java.util.List;

import ro.sync.exml.view.graphics.Color;

/**
 * Keeps the current highlight colour.
 */
public final class HighlightColorManager {

  private static Color currentColor;

  private static final List<HighlightColorListener> listeners = new ArrayList<HighlightColorListener>();

  private HighlightColorManager() {
  }

  /**
   * @return The current colour, null for none.
   */
  public static Color getCurrentColor() {
    return currentColor;
  }

  /**
   * @param color The new current colour, null for none. The listeners are told.
   */
  public static void setCurrentColor(Color color) {
    Color old = currentColor;
    currentColor = color;
    for (HighlightColorListener l : new ArrayList<HighlightColorListener>(listeners)) {
      l.fireColorChanged(old, color);
    }
  }

  /**
   * @param listener The listener to add.
   */
  public static void addColorListener(HighlightColorListener listener) {
    listeners.add(listener);
  }

  /**
   * @param listener The listener to remove.
   */
  public static void removeColorListener(HighlightColorListener listener) {
    listeners.remove(listener);
  }
}
