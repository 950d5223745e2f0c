// Stand-in for the absent core library: the local name of an attribute parameter.
package ro.sync.exml.xmlrefactory.command;

/**
 * Part of an element or attribute parameter.
 */
public class XRAttributeLocalNameParameter extends XRLocalNameNamespaceParameter {
  /**
   * @param parentContainer The element or attribute parameter.
   * @param name The name.
   * @param label The label.
   * @param description The description.
   */
  public XRAttributeLocalNameParameter(XRAbstractAttributeElementParameter parentContainer, String name, String label, String description) {
    super(parentContainer, name, label, description, XRParameterType.ATTRIBUTE_NC_NAME);
  }
}
