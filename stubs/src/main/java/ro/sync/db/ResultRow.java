// Stand-in for the absent core library: one row of a database query result.
package ro.sync.db;

/**
 * One row of a database query result: the values of its columns, in column order.
 */
public class ResultRow {
  /** The column values. */
  private final Object[] values;

  /**
   * @param values The column values, in column order.
   */
  public ResultRow(Object[] values) {
    this.values = values;
  }

  /** @return The column values, in column order. */
  public Object[] getValues() {
    return values;
  }
}
