// Stand-in for the absent core library: a value a parameter can take, with its label.
package ro.sync.exml.xmlrefactory.command;

/**
 * A labelled parameter value.
 */
public class ParameterValue {
  private final String value;
  private final String label;

  /**
   * @param value The value.
   * @param label The label shown.
   */
  public ParameterValue(String value, String label) {
    this.value = value;
    this.label = label;
  }

  /** @return The value. */
  public String getValue() {
    return value;
  }

  /** @return The label shown. */
  public String getLabel() {
    return label;
  }

  @Override
  public String toString() {
    return label;
  }
}
