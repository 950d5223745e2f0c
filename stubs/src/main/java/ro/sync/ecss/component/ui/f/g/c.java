// Stand-in for the absent core library: finds reference targets in the visual editor (obfuscated core type).
package ro.sync.ecss.component.ui.f.g;

import java.util.ArrayList;
import java.util.List;

import ro.sync.ecss.component.kc;

/**
 * Finds targets in the visual editor.
 */
public class c {
  /**
   * @param viewport the viewport.
   * @param linkValue the link value.
   * @param primary the primary search mode.
   * @return the targets the link points to; none without a document model.
   */
  public static List<g> d(kc viewport, String linkValue, boolean primary) {
    return new ArrayList<>();
  }
}
