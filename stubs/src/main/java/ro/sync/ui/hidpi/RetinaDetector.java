// Stand-in for the absent core library: tells whether the screen is a HiDPI one.
package ro.sync.ui.hidpi;

/**
 * Tells whether the screen is a HiDPI one.
 */
public class RetinaDetector {

  /**
   * The detector in use.
   */
  private static RetinaDetector instance = new RetinaDetector();

  /**
   * @param detector The detector to use.
   */
  public static void setInstance(RetinaDetector detector) {
    instance = detector;
  }

  /**
   * @return The detector in use.
   */
  public static RetinaDetector getInstance() {
    return instance;
  }

  /**
   * @return Whether the screen is a HiDPI one.
   */
  public boolean isRetina() {
    return false;
  }

  /**
   * The kinds of HiDPI screens.
   */
  public enum RetinaType {
    /** No HiDPI screen. */
    NONE,
    /** A Mac Retina screen. */
    MAC_RETINA,
    /** A Windows HiDPI screen. */
    WIN_RETINA
  }

  /**
   * @return The kind of HiDPI screen; none by default.
   */
  public RetinaType getRetinaType() {
    return isRetina() ? RetinaType.MAC_RETINA : RetinaType.NONE;
  }

  /**
   * @return The scaling factor of the screen; 1 by default.
   */
  public float getScalingFactor() {
    return 1;
  }
}
