// Stand-in for the absent core library: what holds a keys viewer and can swap its kind.
package ro.sync.ecss.dita.reference;

/**
 * Holds a keys viewer and can swap its kind.
 *
 * @param <V> The type of the viewers.
 */
public interface KeysViewerHost<V> {

  /**
   * @return The viewer shown.
   */
  V getCurrentViewer();

  /**
   * Shows the keys in a table.
   */
  void switchToTableModeViewer();

  /**
   * Shows the keys as cards.
   */
  void switchToCardModeViewer();
}
