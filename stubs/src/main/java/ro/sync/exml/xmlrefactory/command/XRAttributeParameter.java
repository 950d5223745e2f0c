// Stand-in for the absent core library: an attribute given by local name and namespace.
package ro.sync.exml.xmlrefactory.command;

/**
 * Attribute parameter; it may depend on the element parameter of its parent element.
 */
public class XRAttributeParameter extends XRAbstractAttributeElementParameter {
  private IXRParameter dependsOnParameter;

  /**
   * @param name The name.
   * @param label The label.
   * @param description The description.
   */
  public XRAttributeParameter(String name, String label, String description) {
    super(name, label, description, XRParameterType.ATTRIBUTE);
  }

  /** @return The element parameter this attribute depends on, may be <code>null</code>. */
  public IXRParameter getDependsOnParameter() { return dependsOnParameter; }
  /** @param dependsOnParameter The element parameter this attribute depends on. */
  public void setDependsOnParameter(IXRParameter dependsOnParameter) { this.dependsOnParameter = dependsOnParameter; }
}
