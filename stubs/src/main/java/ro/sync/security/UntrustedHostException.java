// Stand-in for the absent core library: thrown for an untrusted host.
package ro.sync.security;

/**
 * Thrown for an untrusted host.
 */
public class UntrustedHostException extends Exception {

  /**
   * @param message The message.
   */
  public UntrustedHostException(String message) {
    super(message);
  }
}
