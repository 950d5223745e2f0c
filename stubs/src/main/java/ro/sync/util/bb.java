// Stand-in for the absent core library: runs work later (obfuscated core type).
package ro.sync.util;

import javax.swing.SwingUtilities;

/**
 * Runs work later, after the current event.
 */
public class bb {
  /** @param work the work. */
  public static void e(Runnable work) {
    SwingUtilities.invokeLater(work);
  }
}
