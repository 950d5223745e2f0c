// Stand-in for the absent core library: an element given by local name and namespace.
package ro.sync.exml.xmlrefactory.command;

/**
 * Element parameter.
 */
public class XRElementParameter extends XRAbstractAttributeElementParameter {
  /**
   * @param name The name.
   * @param label The label.
   * @param description The description.
   */
  public XRElementParameter(String name, String label, String description) {
    super(name, label, description, XRParameterType.ELEMENT);
  }
}
