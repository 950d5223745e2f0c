// Stand-in for the absent core library: an entry of a stored extension menu: item (0), separator (1) or menu (2).
package ro.sync.ecss.persistance;

/**
 * A menu entry.
 */
public class MenuEntryPO {
  /** The type: 0 item, 1 separator, 2 menu. */
  private final int type;

  /** @param type the type. */
  public MenuEntryPO(int type) {
    this.type = type;
  }

  /** @return the type. */
  public int getType() {
    return type;
  }
}
