// Stand-in for the absent core library: the default drawing of the cells of a type.
package ro.sync.exml.grid.render.cell;

import ro.sync.exml.grid.render.CellRenderer;

/**
 * The default drawing of the cells of a type.
 */
public class DefaultCellRenderer implements CellRenderer {

  /** The cell type. */
  private final int type;

  /** @param type The cell type. */
  public DefaultCellRenderer(int type) {
    this.type = type;
  }

  @Override
  public int getType() {
    return type;
  }
}
