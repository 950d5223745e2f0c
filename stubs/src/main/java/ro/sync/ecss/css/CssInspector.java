// Stand-in for the absent core library: computes which CSS rules of a style sheet match an element.
package ro.sync.ecss.css;

import ro.sync.ecss.extensions.api.node.AuthorParentNode;

/**
 * Inspects the CSS rules of an element.
 */
public class CssInspector {

  /** The style sheet. */
  private final AuthorStyleSheet styleSheet;

  /**
   * @param styleSheet The style sheet.
   */
  public CssInspector(AuthorStyleSheet styleSheet) {
    this.styleSheet = styleSheet;
  }

  /**
   * The stand-in has no CSS cascade, so the result holds no rules.
   *
   * @param node The element.
   * @param showEmptyRules Whether empty rules are shown.
   * @return The inspection result.
   */
  public CssInspectionResult inspect(AuthorParentNode node, boolean showEmptyRules) {
    return new CssInspectionResult("", "", "", null);
  }
}
