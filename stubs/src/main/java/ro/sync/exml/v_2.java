// Stand-in for the absent core library: shows messages to the user (obfuscated core type).
package ro.sync.exml;

import ro.sync.exml.ErrorMessenger;

/**
 * Shows messages through the installed error messenger.
 */
public class v_2 {
  /** The instance. */
  private static final v_2 INSTANCE = new v_2();

  /** @return the instance. */
  public static v_2 getInstance() {
    return INSTANCE;
  }

  /**
   * @param message the message.
   * @param title the title, may be null.
   */
  public void showWarningMessage(String message, String title) {
    ErrorMessenger messenger = ErrorMessenger.getInstance();
    if (messenger != null) {
      messenger.showWarningMessage(message, title);
    }
  }
}
