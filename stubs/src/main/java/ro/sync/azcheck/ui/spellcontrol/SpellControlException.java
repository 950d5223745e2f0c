// Stand-in for the absent core library: a failure of the spell checker's dictionaries.
package ro.sync.azcheck.ui.spellcontrol;

/**
 * A failure of the spell checker's dictionaries.
 */
public class SpellControlException extends Exception {

  /**
   * @param message The message.
   */
  public SpellControlException(String message) {
    super(message);
  }
}
