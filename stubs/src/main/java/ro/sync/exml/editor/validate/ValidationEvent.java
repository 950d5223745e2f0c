// Stand-in for the absent core library: the event of a finished validation.
package ro.sync.exml.editor.validate;

/**
 * The event of a finished validation.
 */
public class ValidationEvent {

  /** The result: the problems found. */
  private final Object result;

  /**
   * @param result The result: the problems found.
   */
  public ValidationEvent(Object result) {
    this.result = result;
  }

  /**
   * @return The result: the problems found.
   */
  public Object getResult() {
    return result;
  }
}
