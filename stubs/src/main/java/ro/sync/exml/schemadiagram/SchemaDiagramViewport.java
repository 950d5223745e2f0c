// Stand-in for the absent core library: the viewport of a schema diagram built from a DOM.
package ro.sync.exml.schemadiagram;

import org.w3c.dom.Node;
import ro.sync.exml.schemadiagram.abstracts.AbstractSchemaViewport;
import ro.sync.exml.schemadiagram.abstracts.DiagramView;
import ro.sync.exml.schemadiagram.abstracts.PanelViewRenderer;
import ro.sync.exml.view.DiagramMouseEvent;
import ro.sync.exml.view.graphics.Rectangle;

public class SchemaDiagramViewport extends AbstractSchemaViewport {

  private PanelViewRenderer viewRenderer;

  private DiagramTreeModel treeModel;

  private SchemaNodeView rootView;

  private boolean showOnlySelectedComponent;

  private boolean showDocumentation = true;

  private boolean adjustingSelection;

  public void mouseEvent(DiagramMouseEvent event) {
  }

  /** The view at a point; the stand-in lays out no views. */
  public DiagramView<Node> viewToView(int x, int y) {
    return null;
  }

  public Rectangle viewHeaderToRectangle(DiagramView<?> view) {
    return new Rectangle(0, 0, 0, 0);
  }

  public void setShowOnlySelectedComponent(boolean show) {
    this.showOnlySelectedComponent = show;
  }

  public boolean isShowOnlySelectedComponent() {
    return showOnlySelectedComponent;
  }

  public void setViewRenderer(PanelViewRenderer viewRenderer) {
    this.viewRenderer = viewRenderer;
  }

  public PanelViewRenderer getViewRenderer() {
    return viewRenderer;
  }

  public void setModel(DiagramTreeModel treeModel, boolean showDocumentation, boolean logical) {
    this.treeModel = treeModel;
    this.showDocumentation = showDocumentation;
    Object root = treeModel == null ? null : treeModel.getRoot();
    rootView = root instanceof Node ? new SchemaNodeView((Node) root) : null;
  }

  public DiagramTreeModel getTreeModel() {
    return treeModel;
  }

  public SchemaNodeView getRootView() {
    return rootView;
  }

  public void selectNodePath(Node[] path) {
  }

  public DiagramView<Node> getViewForNodePath(Node[] path, boolean expand, boolean select) {
    return path != null && path.length > 0 && rootView != null && rootView.getUserObject() == path[path.length - 1]
        ? rootView : null;
  }

  public boolean isAdjustingSelection() {
    return adjustingSelection;
  }

  public void setShowDocumentation(boolean show, boolean relayout) {
    this.showDocumentation = show;
  }

  public boolean isShowDocumentation() {
    return showDocumentation;
  }
}
