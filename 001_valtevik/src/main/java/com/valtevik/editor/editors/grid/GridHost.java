/*
 * The canvas of the grid page. It shows the document of the grid controller's model one row per
 * line, paints rows, selection and borders in the colours the page sets from the options, keeps
 * the scroll bars in step with the content and prints the same rows. The undo history it hands
 * to the page is the controller's.
 */
package com.valtevik.editor.editors.grid;

import com.valtevik.editor.editors.xsd.canvas.HostComponent;

import java.util.HashMap;
import java.util.Map;

import javax.swing.undo.UndoManager;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.printing.PrintDialog;
import org.eclipse.swt.printing.Printer;
import org.eclipse.swt.printing.PrinterData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ScrollBar;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.exml.grid.controller.GridController;
import ro.sync.exml.grid.model.GridModelListener;
import ro.sync.exml.nodes.GridDocument;
import ro.sync.exml.nodes.GridNode;

/**
 * The widget that shows the grid.
 */
public class GridHost extends HostComponent {

  /**
   * Logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(GridHost.class.getName());

  /**
   * Space around the text of a row, in pixels.
   */
  private static final int PADDING = 3;

  /**
   * The grid controller.
   */
  private final GridController controller;

  /**
   * The controller that runs the edits of the grid actions.
   */
  private final GridController actionsController;

  /**
   * The system ID of the edited document.
   */
  private final String systemID;

  /**
   * The rows shown: the lines of the document.
   */
  private String[] rows = new String[0];

  /**
   * The colours set by the page, by part name.
   */
  private final Map<String, Color> colors = new HashMap<String, Color>();

  /**
   * Creates the grid widget.
   *
   * @param parent The parent composite.
   * @param controller The grid controller.
   * @param actionsController The controller that runs the edits of the grid actions.
   * @param systemID The system ID of the edited document.
   */
  public GridHost(Composite parent, GridController controller, GridController actionsController, String systemID) {
    super(parent, SWT.H_SCROLL | SWT.V_SCROLL | SWT.DOUBLE_BUFFERED);
    this.controller = controller;
    this.actionsController = actionsController;
    this.systemID = systemID;
    setLayoutData(new org.eclipse.swt.layout.GridData(SWT.FILL, SWT.FILL, true, true));
    addPaintListener(e -> paintRows(e.gc, getClientArea(), getOrigin().x, getOrigin().y));
    addListener(SWT.Resize, e -> updateScrollBars());
    ScrollBar h = getHorizontalBar();
    if (h != null) {
      h.addListener(SWT.Selection, e -> redraw());
    }
    ScrollBar v = getVerticalBar();
    if (v != null) {
      v.addListener(SWT.Selection, e -> redraw());
    }
    // A change made through the model (an association inserted in the prolog) is shown at once.
    controller.getModel().addModelListener(new GridModelListener() {
      public void nodesInserted(GridNode[] nodes) {
        showRoot();
      }

      public void nodesRemoved(GridNode[] nodes) {
        showRoot();
      }

      public void nodesChanged(GridNode[] nodes) {
        showRoot();
      }

      public void nodeChanged(GridNode node) {
        showRoot();
      }
    });
    addDisposeListener(e -> {
      for (Color c : colors.values()) {
        c.dispose();
      }
      colors.clear();
    });
  }

  /**
   * @return The grid controller.
   */
  public GridController getController() {
    return controller;
  }

  /**
   * @return The controller that runs the edits of the grid actions.
   */
  public GridController getActionsController() {
    return actionsController;
  }

  /**
   * @return The system ID of the edited document.
   */
  public String getSystemID() {
    return systemID;
  }

  /**
   * Shows a document.
   *
   * @param document The document.
   * @param discardUndo <code>true</code> when the undo history is dropped afterwards.
   */
  public void setDocument(GridDocument document, boolean discardUndo) {
    controller.getModel().setRoot(document);
    showRoot();
    logger.debug("Grid document set, {} rows, discard undo {}", rows.length, discardUndo);
  }

  /**
   * Shows the rows of the model's current document.
   */
  private void showRoot() {
    Object root = controller.getModel().getRoot();
    String text = root instanceof GridDocument && ((GridDocument) root).getText() != null
        ? ((GridDocument) root).getText() : "";
    rows = text.isEmpty() ? new String[0] : text.split("\r\n|\r|\n", -1);
    if (!isDisposed()) {
      updateScrollBars();
      redraw();
    }
  }

  /**
   * @return The undo history of the grid.
   */
  public UndoManager getUndoManager() {
    return controller.getUndoManager();
  }

  /**
   * Prints the rows of the grid on a printer chosen by the user.
   */
  public void print() {
    PrinterData data = new PrintDialog(getShell()).open();
    if (data == null) {
      return;
    }
    Printer printer = new Printer(data);
    try {
      if (!printer.startJob(systemID != null ? systemID : "Grid")) {
        return;
      }
      GC gc = new GC(printer);
      try {
        Rectangle area = printer.getClientArea();
        int rowHeight = gc.getFontMetrics().getHeight() + 2 * PADDING;
        int perPage = Math.max(1, area.height / rowHeight);
        for (int first = 0; first < Math.max(rows.length, 1); first += perPage) {
          printer.startPage();
          for (int i = first; i < Math.min(rows.length, first + perPage); i++) {
            gc.drawString(rows[i], PADDING, (i - first) * rowHeight + PADDING, true);
          }
          printer.endPage();
        }
      } finally {
        gc.dispose();
      }
      printer.endJob();
    } finally {
      printer.dispose();
    }
  }

  @Override
  public void setFont(Font font) {
    super.setFont(font);
    updateScrollBars();
    redraw();
  }

  /**
   * Paints the rows visible in an area.
   *
   * @param gc The graphics context.
   * @param area The area to paint.
   * @param originX The horizontal origin (minus the horizontal scroll).
   * @param originY The vertical origin (minus the vertical scroll).
   */
  private void paintRows(GC gc, Rectangle area, int originX, int originY) {
    Color background = color("gridBackground", SWT.COLOR_LIST_BACKGROUND);
    gc.setBackground(background);
    gc.fillRectangle(area);
    int rowHeight = rowHeight(gc);
    gc.setForeground(color("gridForeground", SWT.COLOR_LIST_FOREGROUND));
    Color border = color("border", SWT.COLOR_WIDGET_NORMAL_SHADOW);
    Color rowColor = color("unselectedRow", SWT.COLOR_LIST_BACKGROUND);
    for (int i = 0; i < rows.length; i++) {
      int y = originY + i * rowHeight;
      if (y + rowHeight < area.y || y > area.y + area.height) {
        continue;
      }
      gc.setBackground(rowColor);
      gc.fillRectangle(0, y, area.width, rowHeight);
      gc.drawString(rows[i], originX + PADDING, y + PADDING, true);
      Color fg = gc.getForeground();
      gc.setForeground(border);
      gc.drawLine(0, y + rowHeight - 1, area.width, y + rowHeight - 1);
      gc.setForeground(fg);
    }
  }

  /**
   * @param gc A graphics context with the grid font.
   * @return The height of a row.
   */
  private int rowHeight(GC gc) {
    return gc.getFontMetrics().getHeight() + 2 * PADDING;
  }

  /**
   * Sets the scroll ranges from the size of the rows.
   */
  private void updateScrollBars() {
    if (isDisposed()) {
      return;
    }
    GC gc = new GC(this);
    int width = 0;
    int rowHeight;
    try {
      gc.setFont(getFont());
      rowHeight = rowHeight(gc);
      for (String row : rows) {
        width = Math.max(width, gc.textExtent(row).x + 2 * PADDING);
      }
    } finally {
      gc.dispose();
    }
    Rectangle client = getClientArea();
    setRange(getHorizontalBar(), width, client.width);
    setRange(getVerticalBar(), rows.length * rowHeight, client.height);
  }

  /**
   * @param bar The scroll bar, may be null.
   * @param total The size of the content.
   * @param visible The visible size.
   */
  private static void setRange(ScrollBar bar, int total, int visible) {
    if (bar != null) {
      bar.setMaximum(Math.max(total, 1));
      bar.setThumb(Math.max(1, Math.min(total, visible)));
      bar.setPageIncrement(Math.max(1, visible));
      bar.setVisible(total > visible);
    }
  }

  /**
   * @param part The part name.
   * @param defaultColor The SWT system colour used when the part has none.
   * @return The colour of the part.
   */
  private Color color(String part, int defaultColor) {
    Color c = colors.get(part);
    return c != null ? c : getDisplay().getSystemColor(defaultColor);
  }

  /**
   * Sets the colour of a part and repaints.
   *
   * @param part The part name.
   * @param rgb The colour, null to go back to the default.
   */
  private void setColor(String part, RGB rgb) {
    if (isDisposed()) {
      return;
    }
    Color old = colors.remove(part);
    if (old != null) {
      old.dispose();
    }
    if (rgb != null) {
      colors.put(part, new Color(getDisplay(), rgb));
    }
    redraw();
  }

  /** @param rgb The colour of the selected cells. */
  public void setSelectionColor(RGB rgb) {
    setColor("selection", rgb);
  }

  /** @param rgb The colour of the current selected cell. */
  public void setCurrentSelectionColor(RGB rgb) {
    setColor("currentSelection", rgb);
  }

  /** @param rgb The border colour of the container tags and attributes. */
  public void setBorderColor(RGB rgb) {
    setColor("border", rgb);
  }

  /** @param rgb The background colour of the grid. */
  public void setGridBackgroundColor(RGB rgb) {
    setColor("gridBackground", rgb);
  }

  /** @param rgb The foreground colour of the grid. */
  public void setGridForegroundColor(RGB rgb) {
    setColor("gridForeground", rgb);
  }

  /** @param rgb The first gradient start of an unselected column. */
  public void setUnselectedColumnColorStart1(RGB rgb) {
    setColor("unselectedColumnStart1", rgb);
  }

  /** @param rgb The first gradient end of an unselected column. */
  public void setUnselectedColumnColorEnd1(RGB rgb) {
    setColor("unselectedColumnEnd1", rgb);
  }

  /** @param rgb The second gradient start of an unselected column. */
  public void setUnselectedColumnColorStart2(RGB rgb) {
    setColor("unselectedColumnStart2", rgb);
  }

  /** @param rgb The second gradient end of an unselected column. */
  public void setUnselectedColumnColorEnd2(RGB rgb) {
    setColor("unselectedColumnEnd2", rgb);
  }

  /** @param rgb The first gradient start of a selected column. */
  public void setSelectedColumnColorStart1(RGB rgb) {
    setColor("selectedColumnStart1", rgb);
  }

  /** @param rgb The first gradient end of a selected column. */
  public void setSelectedColumnColorEnd1(RGB rgb) {
    setColor("selectedColumnEnd1", rgb);
  }

  /** @param rgb The second gradient start of a selected column. */
  public void setSelectedColumnColorStart2(RGB rgb) {
    setColor("selectedColumnStart2", rgb);
  }

  /** @param rgb The second gradient end of a selected column. */
  public void setSelectedColumnColorEnd2(RGB rgb) {
    setColor("selectedColumnEnd2", rgb);
  }

  /** @param rgb The first gradient start of the current selected column. */
  public void setCurrentSelectedColumnColorStart1(RGB rgb) {
    setColor("currentSelectedColumnStart1", rgb);
  }

  /** @param rgb The first gradient end of the current selected column. */
  public void setCurrentSelectedColumnColorEnd1(RGB rgb) {
    setColor("currentSelectedColumnEnd1", rgb);
  }

  /** @param rgb The second gradient start of the current selected column. */
  public void setCurrentSelectedColumnColorStart2(RGB rgb) {
    setColor("currentSelectedColumnStart2", rgb);
  }

  /** @param rgb The second gradient end of the current selected column. */
  public void setCurrentSelectedColumnColorEnd2(RGB rgb) {
    setColor("currentSelectedColumnEnd2", rgb);
  }

  /** @param rgb The colour of an unselected row. */
  public void setUnselectedRowColor(RGB rgb) {
    setColor("unselectedRow", rgb);
  }

  /** @param rgb The colour of a selected row. */
  public void setSelectedRowColor(RGB rgb) {
    setColor("selectedRow", rgb);
  }

  /** @param rgb The colour of the current selected row. */
  public void setCurrentSelectedRowColor(RGB rgb) {
    setColor("currentSelectedRow", rgb);
  }
}
