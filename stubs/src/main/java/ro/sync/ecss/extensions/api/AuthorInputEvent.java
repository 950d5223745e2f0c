// Stand-in for the absent core library: modifier helpers of input events in the visual editor.
package ro.sync.ecss.extensions.api;

/**
 * Input event modifiers.
 */
public class AuthorInputEvent {
  /** Shift. */
  public static final int SHIFT_MASK = 1;
  /** Ctrl. */
  public static final int CTRL_MASK = 2;
  /** Meta (Command). */
  public static final int META_MASK = 4;
  /** Alt. */
  public static final int ALT_MASK = 8;

  /**
   * @param modifiers the modifiers.
   * @return true if the platform command key is down: Command on Mac, Ctrl elsewhere.
   */
  public static boolean isCommandPressed(int modifiers) {
    boolean mac = System.getProperty("os.name", "").toLowerCase().startsWith("mac");
    return (modifiers & (mac ? META_MASK : CTRL_MASK)) != 0;
  }
}
