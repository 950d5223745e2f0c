/*
 * The outline page of an XML Schema text editor that also outlines the schema diagram beside it:
 * its diagram outline follows the viewport of the diagram tab that is shown.
 */
package com.valtevik.editor.schemadiagram;

import org.eclipse.ui.views.contentoutline.ContentOutlinePage;
import ro.sync.exml.schemadiagram.SchemaDiagramViewport;

/**
 * Outline page of a schema with its diagram.
 */
public class SchemaOutlinePage extends ContentOutlinePage {

  /**
   * The outline of the diagram shown.
   */
  public static class DiagramOutline {

    /**
     * The viewport outlined.
     */
    private SchemaDiagramViewport viewport;

    /**
     * @param viewport The viewport of the diagram tab shown.
     */
    public void setViewport(SchemaDiagramViewport viewport) {
      this.viewport = viewport;
    }

    /**
     * @return The viewport outlined.
     */
    public SchemaDiagramViewport getViewport() {
      return viewport;
    }
  }

  /**
   * The diagram outline.
   */
  private final DiagramOutline diagramOutline = new DiagramOutline();

  /**
   * @return The outline of the diagram shown.
   */
  public DiagramOutline getDiagramOutline() {
    return diagramOutline;
  }
}
