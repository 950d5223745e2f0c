// Stand-in for the absent core library: a parameter of an XML refactoring operation, as read from its descriptor.
package ro.sync.exml.xmlrefactory.command;

/**
 * A refactoring parameter with the values it was made with.
 */
public class XRParameter implements IXRParameter {
  private final String name;
  private final String label;
  private final String description;
  private final XRParameterType type;
  private IXRParameter[] parameters;
  private Object[] possibleValues;
  private Object defaultValue;
  private boolean allowsAny;
  private boolean onlyPossibleValuesAllowed;
  private AdditionalValuesProvider additionalValuesProvider;

  /**
   * @param name The name.
   * @param label The label.
   * @param description The description.
   * @param type The type.
   */
  public XRParameter(String name, String label, String description, XRParameterType type) {
    this.name = name;
    this.label = label;
    this.description = description;
    this.type = type;
  }

  @Override
  public String getName() { return name; }
  @Override
  public String getLabel() { return label; }
  @Override
  public String getDescription() { return description; }
  @Override
  public XRParameterType getType() { return type; }
  @Override
  public IXRParameter[] getParameters() { return parameters; }
  /** @param parameters The child parameters. */
  public void setParameters(IXRParameter[] parameters) { this.parameters = parameters; }
  @Override
  public Object[] getPossibleValues() { return possibleValues; }
  /** @param possibleValues The possible values. */
  public void setPossibleValues(Object[] possibleValues) { this.possibleValues = possibleValues; }
  @Override
  public Object getDefaultValue() { return defaultValue; }
  /** @param defaultValue The default value. */
  public void setDefaultValue(Object defaultValue) { this.defaultValue = defaultValue; }
  @Override
  public boolean allowsAny() { return allowsAny; }
  /** @param allowsAny <code>true</code> if any value is allowed. */
  public void setAllowsAny(boolean allowsAny) { this.allowsAny = allowsAny; }
  @Override
  public boolean onlyPossibleValuesAllowed() { return onlyPossibleValuesAllowed; }
  /** @param only <code>true</code> if only the possible values are allowed. */
  public void setOnlyPossibleValuesAllowed(boolean only) { this.onlyPossibleValuesAllowed = only; }
  @Override
  public AdditionalValuesProvider getAdditionalValuesProvider() { return additionalValuesProvider; }
  /** @param provider The provider of additional values. */
  public void setAdditionalValuesProvider(AdditionalValuesProvider provider) { this.additionalValuesProvider = provider; }

  /**
   * Names (NC_NAME, ELEMENT_NC_NAME, ATTRIBUTE_NC_NAME) must be XML non-colonized names, or
   * "&lt;ANY&gt;" where any name is allowed.
   */
  @Override
  public void validateValue(String value) throws InvalidValueException {
    if (type == XRParameterType.NC_NAME || type == XRParameterType.ELEMENT_NC_NAME
        || type == XRParameterType.ATTRIBUTE_NC_NAME) {
      if (value == null || value.isEmpty()) {
        throw new InvalidValueException("The value of " + label + " is empty.");
      }
      if (!(allowsAny && "<ANY>".equals(value)) && !org.apache.xerces.util.XMLChar.isValidNCName(value)) {
        throw new InvalidValueException("\"" + value + "\" is not a valid XML name.");
      }
    }
  }
}
