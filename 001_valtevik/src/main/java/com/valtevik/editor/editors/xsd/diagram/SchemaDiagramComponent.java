/*
 * The component that shows a schema diagram. It paints the views that the viewport lays out
 * (each added as a component with its rectangle), scrolls, hands drops to the drop handler that
 * subclasses create, and saves what it shows as an image. A double click on the root view asks the
 * viewport to edit the schema's properties (its namespaces).
 */
package com.valtevik.editor.editors.xsd.diagram;

import com.valtevik.editor.diagram.DiagramController;
import com.valtevik.editor.editors.DropHandler;
import java.util.LinkedHashMap;
import java.util.Map;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ScrollBar;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import ro.sync.exml.schemadiagram.abstracts.AbstractSchemaViewport;
import ro.sync.xsd.ui.diagram.ComponentView;
import ro.sync.xsd.ui.diagram.XSDSchemaViewport;

/**
 * Component showing a schema diagram.
 *
 * @param <T> The type of the schema model objects shown.
 */
public class SchemaDiagramComponent<T> extends DiagramComponent {

  /**
   * Logger for logging.
   */
  private static final Logger LOGGER = LoggerFactory.getLogger(SchemaDiagramComponent.class.getName());

  /**
   * The viewport that lays out the views.
   */
  protected AbstractSchemaViewport viewport;

  /**
   * The schema viewport, which knows the root view.
   */
  protected XSDSchemaViewport schemaViewport;

  /**
   * The system ID of the schema shown.
   */
  protected String schemaLocation;

  /**
   * The components added by the viewport, with their rectangles in widget coordinates.
   */
  private final Map<Object, ro.sync.exml.view.graphics.Rectangle> components = new LinkedHashMap<>();

  /**
   * The controller of this component.
   */
  private DiagramController diagramController;

  /**
   * true while the image export mode is on.
   */
  private boolean imageExportMode;

  /**
   * true if the layout is updated after each change.
   */
  private boolean layoutUpdatesEnabled = true;

  /**
   * true if the listeners of the diagram are notified of changes.
   */
  private boolean notificationsEnabled = true;

  /**
   * The font the diagram is painted with, made from {@link #getDiagramFont()}.
   */
  private Font diagramFont;

  /**
   * Where the root view was last painted, null before it is painted.
   */
  private Rectangle rootViewBounds;

  /**
   * @param parent The parent composite.
   * @param viewport The viewport that lays out the views.
   * @param schemaViewport The schema viewport.
   * @param schemaLocation The system ID of the schema shown.
   */
  public SchemaDiagramComponent(Composite parent, AbstractSchemaViewport viewport,
      XSDSchemaViewport schemaViewport, String schemaLocation) {
    super(parent, SWT.H_SCROLL | SWT.V_SCROLL | SWT.DOUBLE_BUFFERED);
    this.viewport = viewport;
    this.schemaViewport = schemaViewport;
    this.schemaLocation = schemaLocation;
    // The diagram fills the page that lays it out in a grid.
    setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    ScrollBar h = getHorizontalBar();
    if (h != null) {
      h.addListener(SWT.Selection, e -> horizontalScrollBarSelected(new SelectionEvent(e)));
    }
    ScrollBar v = getVerticalBar();
    if (v != null) {
      v.addListener(SWT.Selection, e -> verticalScrollBarSelected(new SelectionEvent(e)));
    }
    addPaintListener(e -> paint(e.gc));
    addListener(SWT.MouseDoubleClick, e -> {
      if (rootViewBounds != null && rootViewBounds.contains(e.x, e.y)) {
        schemaViewport.editSchemaProperties();
      }
    });
    addDisposeListener(e -> {
      if (diagramFont != null) {
        diagramFont.dispose();
      }
    });
    installDropTarget();
  }

  /**
   * Installs the drop target that hands drops to the handler from {@link #createDropHandler()}.
   */
  private void installDropTarget() {
    final DropHandler handler = createDropHandler();
    if (handler == null) {
      return;
    }
    DropTarget target = new DropTarget(this, getDndOperations());
    target.setTransfer(new Transfer[] {LocalSelectionTransfer.getTransfer()});
    target.addDropListener(new DropTargetAdapter() {
      @Override
      public void dragOver(DropTargetEvent event) {
        handler.dragOver(event);
      }

      @Override
      public void drop(DropTargetEvent event) {
        handler.dragOver(event);
        if (event.detail != DND.DROP_NONE) {
          handler.drop(event);
        }
      }
    });
  }

  /**
   * Paints the root view and the added components.
   *
   * @param gc The graphics context.
   */
  private void paint(GC gc) {
    if (diagramFont == null) {
      diagramFont = new Font(getDisplay(), getDiagramFont());
    }
    gc.setFont(diagramFont);
    Rectangle area = getVisibleArea();
    Point origin = getOrigin();
    ComponentView root = schemaViewport == null ? null : schemaViewport.getRootView();
    rootViewBounds = null;
    if (root != null && root.getSystemId() != null) {
      Point extent = gc.textExtent(root.getSystemId());
      rootViewBounds = new Rectangle(area.x + origin.x + 10, area.y + origin.y + 10, extent.x, extent.y);
      gc.drawText(root.getSystemId(), rootViewBounds.x, rootViewBounds.y, true);
    }
    for (ro.sync.exml.view.graphics.Rectangle r : components.values()) {
      gc.drawRectangle(r.x, r.y, r.width, r.height);
    }
  }

  /**
   * Called when the horizontal scroll bar moves: the diagram is repainted.
   *
   * @param event The selection event.
   */
  public void horizontalScrollBarSelected(SelectionEvent event) {
    redraw();
  }

  /**
   * Called when the vertical scroll bar moves: the diagram is repainted.
   *
   * @param event The selection event.
   */
  public void verticalScrollBarSelected(SelectionEvent event) {
    redraw();
  }

  /**
   * @return The font the diagram is painted with; by default the component's font.
   */
  protected FontData getDiagramFont() {
    return getFont().getFontData()[0];
  }

  /**
   * Adds a component laid out by the viewport.
   *
   * @param o The component.
   * @param rectangle Its rectangle, in widget coordinates.
   */
  public void addComponent(Object o, ro.sync.exml.view.graphics.Rectangle rectangle) {
    components.put(o, rectangle);
    if (layoutUpdatesEnabled) {
      redraw();
    }
  }

  /**
   * @return The DND operations accepted by the drop target.
   */
  protected int getDndOperations() {
    return DND.DROP_MOVE | DND.DROP_COPY;
  }

  /**
   * @return The handler of the drops on this component, null to accept no drops.
   */
  protected DropHandler createDropHandler() {
    return null;
  }

  /**
   * Begins a batch of updates: painting is suspended until {@link #endUpdate()}.
   */
  protected void beginUpdate() {
    setRedraw(false);
  }

  /**
   * Ends a batch of updates and repaints.
   */
  protected void endUpdate() {
    setRedraw(true);
  }

  /**
   * @return The visible area of the component.
   */
  protected Rectangle getVisibleArea() {
    return getClientArea();
  }

  /**
   * @param exportMode <code>true</code> while the diagram is painted for an image.
   */
  public void setImageExportMode(boolean exportMode) {
    this.imageExportMode = exportMode;
  }

  /**
   * @return <code>true</code> while the diagram is painted for an image.
   */
  public boolean isImageExportMode() {
    return imageExportMode;
  }

  /**
   * @param enabled <code>true</code> if the layout is updated after each change.
   */
  public void setLayoutUpdatesEnabled(boolean enabled) {
    this.layoutUpdatesEnabled = enabled;
    if (enabled) {
      redraw();
    }
  }

  /**
   * @param enabled <code>true</code> if the listeners are notified of the diagram changes.
   */
  public void setNotificationsEnabled(boolean enabled) {
    this.notificationsEnabled = enabled;
  }

  /**
   * @return <code>true</code> if the listeners are notified of the diagram changes.
   */
  public boolean isNotificationsEnabled() {
    return notificationsEnabled;
  }

  /**
   * @param diagramController The controller of this component.
   */
  public void setDiagramController(DiagramController diagramController) {
    this.diagramController = diagramController;
  }

  /**
   * @return The controller of this component.
   */
  public DiagramController getDiagramController() {
    return diagramController;
  }

  /**
   * Gives the focus to a control of the diagram.
   *
   * @param control The control.
   * @return <code>true</code> if the control took the focus.
   */
  public boolean requestFocusFor(Control control) {
    return control != null && !control.isDisposed() && control.setFocus();
  }

  /**
   * Drops the laid-out components so the viewport lays them out again, and repaints.
   */
  public void reload() {
    components.clear();
    redraw();
  }
}
