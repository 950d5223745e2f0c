// Stand-in for the absent core library: an element location (an XPath of elements) parameter.
package ro.sync.exml.xmlrefactory.command;

/**
 * Element location parameter.
 */
public class XRElementLocationParameter extends XRParameter {
  private boolean useCurrentContext;

  /**
   * @param name The name.
   * @param label The label.
   * @param description The description.
   */
  public XRElementLocationParameter(String name, String label, String description) {
    super(name, label, description, XRParameterType.ELEMENT_LOCATION);
  }

  /** @return <code>true</code> if the location is taken from the editor context. */
  public boolean isUseCurrentContext() { return useCurrentContext; }
  /** @param useCurrentContext <code>true</code> to take the location from the editor context. */
  public void setUseCurrentContext(boolean useCurrentContext) { this.useCurrentContext = useCurrentContext; }
}
