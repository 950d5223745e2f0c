// Stand-in for the absent core library: an edit of the visual editor's model failed.
package ro.sync.ecss.extensions.api;

/**
 * An edit failed.
 */
public class AuthorOperationException extends Exception {
  /** @param message The message. */
  public AuthorOperationException(String message) {
    super(message);
  }
}
