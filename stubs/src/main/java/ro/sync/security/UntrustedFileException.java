// Stand-in for the absent core library: thrown for an untrusted file.
package ro.sync.security;

/**
 * Thrown for an untrusted file.
 */
public class UntrustedFileException extends Exception {

  /**
   * @param message The message.
   */
  public UntrustedFileException(String message) {
    super(message);
  }
}
