// Stand-in for the absent core library: failure to validate a document.
package ro.sync.exml.editor.validate;

/**
 * Failure to validate.
 */
public class ValidationException extends Exception {

  public ValidationException(String message) {
    super(message);
  }

  public ValidationException(String message, Throwable cause) {
    super(message, cause);
  }
}
