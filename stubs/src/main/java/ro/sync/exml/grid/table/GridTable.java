// Stand-in for the absent core library: the table that shows a grid model.
package ro.sync.exml.grid.table;

import ro.sync.exml.grid.context.ContextRedirect;
import ro.sync.exml.grid.render.CellRenderer;
import ro.sync.exml.grid.render.cell.DefaultCellRenderer;

/**
 * The table that shows a grid model; it asks for the renderer of each cell type.
 */
public class GridTable {

  /** The editing context. */
  private final ContextRedirect contextRedirect;

  /** The table style. */
  private final int style;

  /**
   * @param contextRedirect The editing context.
   * @param style The table style.
   */
  public GridTable(ContextRedirect contextRedirect, int style) {
    this.contextRedirect = contextRedirect;
    this.style = style;
  }

  /**
   * @param type A cell type.
   * @return The renderer of the cells of that type.
   */
  protected CellRenderer createCellRenderer(int type) {
    return new DefaultCellRenderer(type);
  }

  /** @return The editing context. */
  public ContextRedirect getContextRedirect() {
    return contextRedirect;
  }

  /** @return The table style. */
  public int getStyle() {
    return style;
  }
}
