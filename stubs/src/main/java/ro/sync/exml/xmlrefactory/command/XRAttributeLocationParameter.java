// Stand-in for the absent core library: an attribute location (element location and attribute name) parameter.
package ro.sync.exml.xmlrefactory.command;

/**
 * Attribute location parameter.
 */
public class XRAttributeLocationParameter extends XRParameter {
  /**
   * @param name The name.
   * @param label The label.
   * @param description The description.
   */
  public XRAttributeLocationParameter(String name, String label, String description) {
    super(name, label, description, XRParameterType.ATTRIBUTE_LOCATION);
  }
}
