// Stand-in for the absent core library: a listener told when the current Author highlight colour changes.
package ro.sync.ecss.highlight;

import ro.sync.exml.view.graphics.Color;

/**
 * Told when the current highlight colour changes.
 */
public interface HighlightColorListener {

  /**
   * @param oldColor The previous colour, null for none.
   * @param newColor The new colour, null for none.
   */
  void fireColorChanged(Color oldColor, Color newColor);
}
