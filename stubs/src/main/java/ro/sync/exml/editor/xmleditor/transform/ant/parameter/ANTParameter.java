// Stand-in for the absent core library: a property given to an ANT build (-Dname=value).
package ro.sync.exml.editor.xmleditor.transform.ant.parameter;

/**
 * An ANT parameter.
 */
public class ANTParameter implements java.io.Serializable {
  private final String name;
  private String value;
  private final String type;
  private final int usage;

  /**
   * @param name The name.
   * @param value The value.
   * @param type The type of the value, for example "string" or "file".
   * @param usage How the parameter is used (required, optional).
   */
  public ANTParameter(String name, String value, String type, int usage) {
    this.name = name;
    this.value = value;
    this.type = type;
    this.usage = usage;
  }

  /** @return The name. */
  public String getName() { return name; }
  /** @return The value. */
  public String getValue() { return value; }
  /** @param value The value. */
  public void setValue(String value) { this.value = value; }
  /** @return The type of the value. */
  public String getType() { return type; }
  /** @return How the parameter is used. */
  public int getUsage() { return usage; }
}
