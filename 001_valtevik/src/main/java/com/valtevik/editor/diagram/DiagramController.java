/*
 * Controller of the schema diagram component: it repaints the areas that scrolling uncovers,
 * reloads the diagram on request and keeps whether the diagram may be edited.
 */
package com.valtevik.editor.diagram;

import com.valtevik.editor.editors.xsd.diagram.SchemaDiagramComponent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Controller of a schema diagram component.
 */
public class DiagramController {

  /**
   * Logger for logging.
   */
  private static final Logger LOGGER = LoggerFactory.getLogger(DiagramController.class.getName());

  /**
   * The controlled component.
   */
  private final SchemaDiagramComponent<?> component;

  /**
   * true if the diagram may be edited.
   */
  private boolean editable = true;

  /**
   * @param component The controlled diagram component.
   */
  public DiagramController(SchemaDiagramComponent<?> component) {
    this.component = component;
  }

  /**
   * Repaints the visible area of the diagram, for example after a scroll.
   *
   * @param immediate <code>true</code> to paint at once instead of at the next paint event.
   */
  public void refreshArea(boolean immediate) {
    if (!component.isDisposed()) {
      component.redraw();
      if (immediate) {
        component.update();
      }
    }
  }

  /**
   * Reloads the diagram: the component's views are laid out again and repainted.
   */
  public void reload() {
    LOGGER.debug("Reloading the schema diagram");
    component.reload();
    refreshArea(true);
  }

  /**
   * @param editable <code>true</code> if the diagram may be edited.
   */
  public void setEditable(boolean editable) {
    this.editable = editable;
  }

  /**
   * @return <code>true</code> if the diagram may be edited.
   */
  public boolean isEditable() {
    return editable;
  }
}
