// Stand-in for the absent core library: adapts a view renderer to the diagram host component.
package ro.sync.exml.schemadiagram.abstracts;

public class ViewRendererAdapter {

  private final Object hostComponent;

  private final Object renderer;

  public ViewRendererAdapter(Object hostComponent, Object renderer) {
    this.hostComponent = hostComponent;
    this.renderer = renderer;
  }

  public Object getHostComponent() {
    return hostComponent;
  }

  public Object getRenderer() {
    return renderer;
  }
}
