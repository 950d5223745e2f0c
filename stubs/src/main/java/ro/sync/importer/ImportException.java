// Stand-in for the absent core library: a failure while importing data.
package ro.sync.importer;

/**
 * A failure while importing data.
 */
public class ImportException extends Exception {
  private static final long serialVersionUID = 1L;

  /** @param message The message. */
  public ImportException(String message) {
    super(message);
  }
}
