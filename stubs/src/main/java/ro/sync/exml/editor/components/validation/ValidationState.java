// Stand-in for the absent core library: the validation state of a component.
package ro.sync.exml.editor.components.validation;

/**
 * The validation state of a component: its worst severity (0 none, 1 warning, 2 error, 3 info).
 */
public class ValidationState {

  /**
   * The worst severity.
   */
  private final short severity;

  /**
   * Constructor.
   *
   * @param severity The worst severity.
   */
  public ValidationState(short severity) {
    this.severity = severity;
  }

  /**
   * @return The worst severity.
   */
  public short getSeverity() {
    return severity;
  }
}
