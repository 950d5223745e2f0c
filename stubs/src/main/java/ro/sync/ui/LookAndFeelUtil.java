// Stand-in for the absent core library: picks the Swing look and feel used to paint form controls.
package ro.sync.ui;

import javax.swing.UIManager;

/**
 * Gives the Swing look and feel class name.
 */
public class LookAndFeelUtil {

  /**
   * @return The class name of the platform's Swing look and feel.
   */
  public static String getLookAndFeel() {
    return UIManager.getSystemLookAndFeelClassName();
  }
}
