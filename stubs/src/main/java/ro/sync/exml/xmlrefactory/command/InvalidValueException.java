// Stand-in for the absent core library: thrown when a parameter value is not valid.
package ro.sync.exml.xmlrefactory.command;

/**
 * An invalid parameter value.
 */
public class InvalidValueException extends Exception {
  private static final long serialVersionUID = 1L;

  /**
   * @param message Why the value is not valid.
   */
  public InvalidValueException(String message) {
    super(message);
  }
}
