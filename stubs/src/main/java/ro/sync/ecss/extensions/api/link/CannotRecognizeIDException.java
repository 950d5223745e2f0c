// Stand-in for the absent core library: thrown when a link value names no known ID.
package ro.sync.ecss.extensions.api.link;

/**
 * The ID of a link is not recognized.
 */
public class CannotRecognizeIDException extends Exception {
  /** Serial. */
  private static final long serialVersionUID = 1L;

  /** @param message the message. */
  public CannotRecognizeIDException(String message) {
    super(message);
  }
}
