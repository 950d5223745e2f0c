// Stand-in for the absent core library: a validation problem found in an item of a document.
package ro.sync.exml.editor.xmltext.validation;

/**
 * A validation problem found in an item of a document.
 */
public class ValidationProblem {

  /** The message of the problem. */
  private final String message;

  /**
   * @param message The message of the problem.
   */
  public ValidationProblem(String message) {
    this.message = message;
  }

  /** @return The message of the problem. */
  public String getMessage() {
    return message;
  }
}
