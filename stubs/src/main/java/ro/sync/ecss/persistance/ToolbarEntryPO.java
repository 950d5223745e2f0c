// Stand-in for the absent core library: an entry of a stored extension toolbar: item (0), separator (1) or drop-down toolbar (3).
package ro.sync.ecss.persistance;

/**
 * A toolbar entry.
 */
public class ToolbarEntryPO {
  /** The type. */
  private final int type;

  /** @param type the type. */
  public ToolbarEntryPO(int type) {
    this.type = type;
  }

  /** @return the type. */
  public int getType() {
    return type;
  }
}
