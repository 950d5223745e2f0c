// Stand-in for the absent core library: the description of an argument of an Author operation: name, type, description, allowed and default values.
package ro.sync.ecss.extensions.api;

public class ArgumentDescriptor {
  private static final String[] TYPE_NAMES = {"String", "URL", "XML fragment", "Constant list", "Script"};

  private final String name;
  private final int type;
  private final String description;
  private final String[] allowedValues;
  private final String defaultValue;

  public ArgumentDescriptor(String name, int type, String description) {
    this(name, type, description, null, null);
  }

  public ArgumentDescriptor(String name, int type, String description, String[] allowedValues, String defaultValue) {
    this.name = name;
    this.type = type;
    this.description = description;
    this.allowedValues = allowedValues;
    this.defaultValue = defaultValue;
  }

  public String getName() { return name; }
  public int getType() { return type; }
  public String getDescription() { return description; }
  public String[] getAllowedValues() { return allowedValues; }
  public String getDefaultValue() { return defaultValue; }

  /** @return The name of the type code. */
  public static String decodeType(int type) {
    return type >= 0 && type < TYPE_NAMES.length ? TYPE_NAMES[type] : String.valueOf(type);
  }
}
