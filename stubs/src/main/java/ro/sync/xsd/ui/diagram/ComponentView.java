// Stand-in for the absent core library: the view of one schema component in the diagram.
package ro.sync.xsd.ui.diagram;

public class ComponentView {

  private final String systemId;

  private final Object component;

  public ComponentView(String systemId, Object component) {
    this.systemId = systemId;
    this.component = component;
  }

  public String getSystemId() {
    return systemId;
  }

  public Object getComponent() {
    return component;
  }
}
