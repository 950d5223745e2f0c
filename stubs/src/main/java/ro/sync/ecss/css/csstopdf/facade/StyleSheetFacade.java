// Stand-in for the absent core library: the master stylesheet, all CSS sources merged in cascade order.
package ro.sync.ecss.css.csstopdf.facade;

/**
 * The master stylesheet: the text of all the CSS sources in cascade order.
 */
public class StyleSheetFacade {

  /**
   * The stylesheet text.
   */
  private final String cssText;

  /**
   * @param cssText The stylesheet text.
   */
  public StyleSheetFacade(String cssText) {
    this.cssText = cssText;
  }

  /**
   * @return The stylesheet text.
   */
  public String getCssText() {
    return cssText;
  }
}
