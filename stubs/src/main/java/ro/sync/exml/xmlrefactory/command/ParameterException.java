// Stand-in for the absent core library: thrown when parameter values cannot be stored or are not valid.
package ro.sync.exml.xmlrefactory.command;

/**
 * A parameter problem.
 */
public class ParameterException extends Exception {
  private static final long serialVersionUID = 1L;

  /**
   * @param message The problem.
   */
  public ParameterException(String message) {
    super(message);
  }
}
