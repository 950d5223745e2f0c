/*
 * A tab of the schema diagram beside a text editor: the component a schema diagram viewport is
 * painted on. It knows its host, whether compositors and documentation are shown, and whether it
 * was reached by navigation; subclasses give the editor context and say whether the diagram
 * belongs to an editor.
 */
package com.valtevik.editor.editors.xsd.diagram;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.w3c.dom.Node;
import ro.sync.exml.editor.EditorContext;
import ro.sync.exml.schemadiagram.DiagramHost;
import ro.sync.exml.schemadiagram.SchemaDiagramViewport;
import ro.sync.exml.schemadiagram.SchemaNodeView;
import ro.sync.exml.schemadiagram.abstracts.AbstractSchemaViewport;

/**
 * Panel showing a schema diagram viewport.
 */
public abstract class DiagramPanel extends DiagramComponent
    implements ro.sync.exml.schemadiagram.abstracts.DiagramComponent {

  /**
   * The viewport painted.
   */
  private final AbstractSchemaViewport viewport;

  /**
   * The schema diagram viewport painted.
   */
  private final SchemaDiagramViewport schemaViewport;

  /**
   * The system ID of the schema.
   */
  private final String systemId;

  /**
   * The host of the diagram.
   */
  private DiagramHost diagramHost;

  /**
   * true if the compositors (sequence, choice, all) are shown.
   */
  private boolean showCompositors = true;

  /**
   * true if the documentation of the components is shown.
   */
  private boolean documentationVisible = true;

  /**
   * @param parent The parent composite.
   * @param viewport The viewport painted.
   * @param schemaViewport The same viewport, as a schema diagram viewport.
   * @param systemId The system ID of the schema.
   */
  public DiagramPanel(Composite parent, AbstractSchemaViewport viewport, SchemaDiagramViewport schemaViewport,
      String systemId) {
    super(parent, SWT.H_SCROLL | SWT.V_SCROLL | SWT.DOUBLE_BUFFERED);
    this.viewport = viewport;
    this.schemaViewport = schemaViewport;
    this.systemId = systemId;
    addPaintListener(e -> paint(e.gc));
  }

  /**
   * Paints the name of the root node of the diagram.
   *
   * @param gc The graphics context.
   */
  private void paint(GC gc) {
    SchemaNodeView root = schemaViewport == null ? null : schemaViewport.getRootView();
    Node node = root == null ? null : root.getUserObject();
    String label = node != null && node.getNodeType() != Node.DOCUMENT_NODE ? node.getNodeName() : systemId;
    if (label != null) {
      Point origin = getOrigin();
      gc.drawText(label, origin.x + 10, origin.y + 10, true);
    }
  }

  /**
   * @return The context of the editor the diagram belongs to, null if none.
   */
  protected abstract EditorContext getEditorContext();

  /**
   * @param navigatedTo <code>true</code> if the panel was reached by navigation.
   */
  public abstract void setNavigated(boolean navigatedTo);

  /**
   * @return <code>true</code> if the diagram belongs to an editor.
   */
  protected boolean isEditorDiagram() {
    return false;
  }

  /**
   * @param diagramHost The host of the diagram.
   */
  public void setDiagramHost(DiagramHost diagramHost) {
    this.diagramHost = diagramHost;
  }

  /**
   * @return The host of the diagram.
   */
  public DiagramHost getDiagramHost() {
    return diagramHost;
  }

  /**
   * @return <code>true</code> if the compositors are shown.
   */
  public boolean isShowCompositors() {
    return showCompositors;
  }

  /**
   * @param show <code>true</code> to show the compositors.
   */
  public void setShowCompositors(boolean show) {
    this.showCompositors = show;
    redraw();
  }

  /**
   * @param visible <code>true</code> to show the documentation of the components.
   */
  public void setDocumentationVisible(boolean visible) {
    this.documentationVisible = visible;
    redraw();
  }

  /**
   * @return <code>true</code> if the documentation of the components is shown.
   */
  public boolean isDocumentationVisible() {
    return documentationVisible;
  }

  /**
   * @return The viewport painted.
   */
  public AbstractSchemaViewport getViewport() {
    return viewport;
  }
}
