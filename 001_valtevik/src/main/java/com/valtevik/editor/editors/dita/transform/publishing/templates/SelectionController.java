/*
 * Tracks the selection and hover state of one template preview from the mouse: entering and
 * leaving the preview (or any of its parts) switches the hover state, a click selects it and
 * tells the container, a double click tells the container the template is chosen. Every change
 * repaints the preview.
 */
package com.valtevik.editor.editors.dita.transform.publishing.templates;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;

/**
 * Selection and hover state of a preview.
 */
public class SelectionController implements MouseListener, MouseTrackListener {

  /**
   * The preview.
   */
  private final SelectablePreview preview;

  /**
   * The container of the previews.
   */
  private final TemplatesContainer container;

  /**
   * <code>true</code> while the preview is selected.
   */
  private boolean selected;

  /**
   * <code>true</code> while the mouse is over the preview.
   */
  private boolean mouseOver;

  /**
   * Constructor.
   *
   * @param preview The preview.
   * @param container The container of the previews, may be <code>null</code>.
   */
  public SelectionController(SelectablePreview preview, TemplatesContainer container) {
    this.preview = preview;
    this.container = container;
  }

  /**
   * @return <code>true</code> while the mouse is over the preview.
   */
  public boolean isMouseOver() {
    return mouseOver;
  }

  /**
   * @return <code>true</code> while the preview is selected.
   */
  public boolean isSelected() {
    return selected;
  }

  /**
   * @param selected <code>true</code> to select the preview.
   */
  public void setSelected(boolean selected) {
    this.selected = selected;
    if (selected && container != null) {
      container.previewSelected(preview);
    }
    preview.updateColors();
  }

  /**
   * Clears the selection.
   */
  public void clearSelection() {
    selected = false;
    preview.updateColors();
  }

  @Override
  public void mouseDown(MouseEvent e) {
    if (e.button == 1) {
      preview.setSelected(true);
    }
  }

  @Override
  public void mouseDoubleClick(MouseEvent e) {
    if (e.button == 1 && container != null) {
      container.previewActivated(preview);
    }
  }

  @Override
  public void mouseUp(MouseEvent e) {
    // Selection happens on mouse down.
  }

  @Override
  public void mouseEnter(MouseEvent e) {
    mouseOver = true;
    preview.updateColors();
  }

  @Override
  public void mouseExit(MouseEvent e) {
    // Moving from the preview to one of its parts exits one widget and enters another; the hover
    // ends only when the mouse leaves the preview's area.
    Composite composite = preview.getComposite();
    if (!composite.isDisposed()) {
      Point p = composite.toControl(composite.getDisplay().getCursorLocation());
      mouseOver = composite.getClientArea().contains(p);
      preview.updateColors();
    }
  }

  @Override
  public void mouseHover(MouseEvent e) {
    // Nothing more on hover.
  }
}
