// Stand-in for the absent core library: the completion context of the grid selection.
package ro.sync.exml.grid.completion;

import ro.sync.contentcompletion.xml.Context;
import ro.sync.exml.grid.controller.GridController;

/**
 * Computes the completion context at the grid selection.
 */
public class GridContextProvider {

  /**
   * @param controller The grid controller.
   * @return The context; the stand-in has none.
   */
  public static Context getContext(GridController controller) {
    return null;
  }
}
