// Stand-in for the absent core library: an input port of an XProc pipeline and the URL it reads.
package ro.sync.exml.editor.xproc.transform;

/**
 * A name and its value.
 */
public class XProcInputPortImpl implements java.io.Serializable {
  private final String name;
  private final String value;

  /**
   * @param name The name.
   * @param value The value.
   */
  public XProcInputPortImpl(String name, String value) {
    this.name = name;
    this.value = value;
  }

  /** @return The name. */
  public String getName() { return name; }
  /** @return The value. */
  public String getValue() { return value; }
}
