// Stand-in for the absent core library: the local name or the namespace part of an element or attribute parameter.
package ro.sync.exml.xmlrefactory.command;

/**
 * A part of an element or attribute parameter.
 */
public class XRLocalNameNamespaceParameter extends XRParameter {
  private final XRAbstractAttributeElementParameter parentContainer;

  /**
   * @param parentContainer The element or attribute parameter.
   * @param name The name.
   * @param label The label.
   * @param description The description.
   * @param type The type.
   */
  public XRLocalNameNamespaceParameter(XRAbstractAttributeElementParameter parentContainer, String name,
      String label, String description, XRParameterType type) {
    super(name, label, description, type);
    this.parentContainer = parentContainer;
  }

  /** @return The element or attribute parameter. */
  public XRAbstractAttributeElementParameter getParentContainer() { return parentContainer; }
}
