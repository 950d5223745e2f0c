// Stand-in for the absent core library: formats attribute values for display in the attribute panels.
package ro.sync.exml.editor.xml;

/**
 * Formats attribute values for display.
 */
public class AttributeFormatter {

  /**
   * @param value A value, may be null.
   * @return The value shown: line breaks and tabs as spaces, null as empty.
   */
  public String format(String value) {
    return value == null ? "" : value.replaceAll("[\\r\\n\\t]", " ");
  }
}
