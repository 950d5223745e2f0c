// Stand-in for the absent core library: a parameter of an XML refactoring operation.
package ro.sync.exml.xmlrefactory.command;

/**
 * A refactoring parameter.
 */
public interface IXRParameter {
  /** @return The name. */
  String getName();
  /** @return The label. */
  String getLabel();
  /** @return The description. */
  String getDescription();
  /** @return The type. */
  XRParameterType getType();
  /** @return The child parameters, may be <code>null</code>. */
  IXRParameter[] getParameters();
  /** @return The possible values, may be <code>null</code>. */
  Object[] getPossibleValues();
  /** @return The default value, may be <code>null</code>. */
  Object getDefaultValue();
  /** @return <code>true</code> if any value is allowed. */
  boolean allowsAny();
  /** @return <code>true</code> if only the possible values are allowed. */
  boolean onlyPossibleValuesAllowed();
  /** @return The provider of additional values, may be <code>null</code>. */
  AdditionalValuesProvider getAdditionalValuesProvider();
  /**
   * @param value The value.
   * @throws InvalidValueException If the value is not valid.
   */
  void validateValue(String value) throws InvalidValueException;
}
