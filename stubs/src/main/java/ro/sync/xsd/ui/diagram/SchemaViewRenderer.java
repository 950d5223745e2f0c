// Stand-in for the absent core library: paints the schema views on a host component.
package ro.sync.xsd.ui.diagram;

public class SchemaViewRenderer {

  private final Object hostComponent;

  public SchemaViewRenderer(Object hostComponent) {
    this.hostComponent = hostComponent;
  }

  public Object getHostComponent() {
    return hostComponent;
  }
}
