// Stand-in for the absent core library: why an editor page is read-only.
package ro.sync.exml.workspace.api.editor;

/**
 * Why an editor page is read-only.
 */
public class ReadOnlyReason {

  /** The message shown to the user. */
  private final String message;

  /**
   * @param message The message shown to the user.
   */
  public ReadOnlyReason(String message) {
    this.message = message;
  }

  /**
   * @return The message shown to the user.
   */
  public String getMessage() {
    return message;
  }
}
