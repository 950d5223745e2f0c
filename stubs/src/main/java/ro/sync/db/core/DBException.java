// Stand-in for the absent core library: a database failure.
package ro.sync.db.core;

/** A database failure. */
public class DBException extends Exception {
  private static final long serialVersionUID = 1L;

  /** @param message The message. */
  public DBException(String message) {
    super(message);
  }
}
