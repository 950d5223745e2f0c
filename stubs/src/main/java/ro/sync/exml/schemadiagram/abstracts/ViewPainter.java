// Stand-in for the absent core library: paints the views of a diagram on a component.
package ro.sync.exml.schemadiagram.abstracts;

public class ViewPainter {

  private final DiagramComponent component;

  public ViewPainter(DiagramComponent component) {
    this.component = component;
  }

  public DiagramComponent getComponent() {
    return component;
  }
}
