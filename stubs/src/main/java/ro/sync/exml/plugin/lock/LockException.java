// Stand-in for the absent core library: a file that could not be locked for editing.
package ro.sync.exml.plugin.lock;

/**
 * A file that could not be locked for editing.
 */
public class LockException extends Exception {

  /**
   * @param message The message.
   */
  public LockException(String message) {
    super(message);
  }

  /**
   * @param opening <code>true</code> when the file is being opened.
   * @return The message to show.
   */
  public String getOpenErrorMessage(boolean opening) {
    return opening ? "The file is opened read-only: " + getMessage() : getMessage();
  }
}
