// Stand-in for the absent core library: draws the cells of one type of a grid.
package ro.sync.exml.grid.render;

/**
 * Draws the cells of one type of a grid.
 */
public interface CellRenderer {

  /**
   * @return The cell type drawn.
   */
  int getType();
}
