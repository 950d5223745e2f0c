// Stand-in for the absent core library: a table offered for export, checked or not.
package ro.sync.db;

/** A table offered for export, checked or not. */
public class TableItem {
  /** The table name. */
  private final String name;
  /** <code>true</code> if checked. */
  private boolean selected;

  /** @param name The table name. */
  public TableItem(String name) {
    this.name = name;
  }

  /** @return The table name. */
  public String getName() {
    return name;
  }

  /** @return <code>true</code> if checked. */
  public boolean isSelected() {
    return selected;
  }

  /** @param selected <code>true</code> if checked. */
  public void setSelected(boolean selected) {
    this.selected = selected;
  }

  @Override
  public String toString() {
    return name;
  }
}
