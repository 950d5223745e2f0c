// Stand-in for the absent core library: a possible value of a parameter, shown by label and stored by value.
package ro.sync.exml.xmlrefactory.command;

/**
 * A possible value of a parameter.
 */
public class PossibleValue extends ParameterValue {

  /**
   * @param value The value.
   * @param label The label shown.
   */
  public PossibleValue(String value, String label) {
    super(value, label);
  }

  /** @return The text shown in the list (the label). */
  public String getDisplayName() {
    return getLabel();
  }
}
