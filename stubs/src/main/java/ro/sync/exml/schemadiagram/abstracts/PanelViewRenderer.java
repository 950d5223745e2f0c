// Stand-in for the absent core library: renders the views of a viewport on a diagram panel.
package ro.sync.exml.schemadiagram.abstracts;

public class PanelViewRenderer {

  private final DiagramComponent panel;

  private final ViewPainter painter;

  public PanelViewRenderer(DiagramComponent panel, ViewPainter painter) {
    this.panel = panel;
    this.painter = painter;
  }

  public DiagramComponent getPanel() {
    return panel;
  }

  public ViewPainter getPainter() {
    return painter;
  }
}
