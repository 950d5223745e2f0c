// Stand-in for the absent core library: a parameter that groups the name and namespace of an element or an attribute.
package ro.sync.exml.xmlrefactory.command;

/**
 * Container of a local name and a namespace parameter.
 */
public abstract class XRAbstractAttributeElementParameter extends XRParameter {
  private boolean useCurrentContext;

  /**
   * @param name The name.
   * @param label The label.
   * @param description The description.
   * @param type The type.
   */
  public XRAbstractAttributeElementParameter(String name, String label, String description, XRParameterType type) {
    super(name, label, description, type);
  }

  /** @return <code>true</code> if the value is taken from the editor context. */
  public boolean isUseCurrentContext() { return useCurrentContext; }
  /** @param useCurrentContext <code>true</code> to take the value from the editor context. */
  public void setUseCurrentContext(boolean useCurrentContext) { this.useCurrentContext = useCurrentContext; }
}
