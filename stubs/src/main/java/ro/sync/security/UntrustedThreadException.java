// Stand-in for the absent core library: thrown for an untrusted thread.
package ro.sync.security;

/**
 * Thrown for an untrusted thread.
 */
public class UntrustedThreadException extends Exception {

  /**
   * @param message The message.
   */
  public UntrustedThreadException(String message) {
    super(message);
  }
}
