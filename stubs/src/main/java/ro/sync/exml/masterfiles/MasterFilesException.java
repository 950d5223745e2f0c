// Stand-in for the absent core library: failure while computing main files.
package ro.sync.exml.masterfiles;

/**
 * Failure while computing main files.
 */
public class MasterFilesException extends Exception {
  private static final long serialVersionUID = 1L;

  /** @param message The message. */
  public MasterFilesException(String message) {
    super(message);
  }
}
