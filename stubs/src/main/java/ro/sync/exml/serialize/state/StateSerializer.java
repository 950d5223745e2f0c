// Stand-in for the absent core library: writes the saved state of the application to disk.
package ro.sync.exml.serialize.state;

/**
 * Writes the saved state of the application to disk.
 */
public class StateSerializer {

  /**
   * The instance.
   */
  private static final StateSerializer INSTANCE = new StateSerializer();

  /**
   * @return The instance.
   */
  public static StateSerializer getInstance() {
    return INSTANCE;
  }

  /**
   * Writes the pending state; this stand-in keeps no state.
   */
  public void flush() {
    // Nothing pending.
  }
}
