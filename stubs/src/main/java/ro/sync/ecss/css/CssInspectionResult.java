// Stand-in for the absent core library: the CSS rules that match an element, as HTML for each tab.
package ro.sync.ecss.css;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The result of a CSS inspection.
 */
public class CssInspectionResult {

  /**
   * The levels of the :before and :after pseudo-elements that have rules.
   */
  public static class PseudoElementLevels {
    /** The :before levels. */
    private final List<Integer> beforeLevels = new ArrayList<>();
    /** The :after levels. */
    private final List<Integer> afterLevels = new ArrayList<>();

    /** @return The :before levels. */
    public List<Integer> getBeforeLevels() {
      return beforeLevels;
    }

    /** @return The :after levels. */
    public List<Integer> getAfterLevels() {
      return afterLevels;
    }
  }

  /** The rules of the element. */
  private final String elementHTML;
  /** The computed properties. */
  private final String computedHTML;
  /** The path of the element. */
  private final String pathHTML;
  /** The :marker rules, null if none. */
  private final String markerHTML;
  /** The pseudo-element levels. */
  private final PseudoElementLevels pseudoElementLevels = new PseudoElementLevels();
  /** The rules of each :before level. */
  private final Map<Integer, String> beforeHTML = new HashMap<>();
  /** The rules of each :after level. */
  private final Map<Integer, String> afterHTML = new HashMap<>();

  /**
   * @param elementHTML The rules of the element.
   * @param computedHTML The computed properties.
   * @param pathHTML The path of the element.
   * @param markerHTML The :marker rules, null if none.
   */
  public CssInspectionResult(String elementHTML, String computedHTML, String pathHTML, String markerHTML) {
    this.elementHTML = elementHTML;
    this.computedHTML = computedHTML;
    this.pathHTML = pathHTML;
    this.markerHTML = markerHTML;
  }

  /** @return The rules of the element. */
  public String getElementHTML() {
    return elementHTML;
  }

  /** @return The computed properties. */
  public String getComputedHTML() {
    return computedHTML;
  }

  /** @return The path of the element. */
  public String getPathHTML() {
    return pathHTML;
  }

  /** @return The :marker rules, null if none. */
  public String getMarkerHTML() {
    return markerHTML;
  }

  /** @return The pseudo-element levels. */
  public PseudoElementLevels getPseudoElementLevels() {
    return pseudoElementLevels;
  }

  /**
   * @param level The :before level.
   * @return The rules of that level, null if none.
   */
  public String getBeforeHTML(int level) {
    return beforeHTML.get(level);
  }

  /**
   * @param level The :after level.
   * @return The rules of that level, null if none.
   */
  public String getAfterHTML(int level) {
    return afterHTML.get(level);
  }

  /**
   * Keeps the rules of a pseudo-element level and lists the level.
   *
   * @param before true for a :before level, false for an :after one.
   * @param level The level.
   * @param html The rules of that level.
   */
  void addPseudoElementHTML(boolean before, int level, String html) {
    (before ? pseudoElementLevels.beforeLevels : pseudoElementLevels.afterLevels).add(level);
    (before ? beforeHTML : afterHTML).put(level, html);
  }
}
