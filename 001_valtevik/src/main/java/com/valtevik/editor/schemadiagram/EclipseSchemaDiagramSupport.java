/*
 * Schema diagram support of the plug-in, installed by EditorPlugin.start: a schema diagram is shown
 * by opening the schema on the Design page of its editor.
 */
package com.valtevik.editor.schemadiagram;

import java.net.URL;

import org.eclipse.ui.PartInitException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.valtevik.editor.util.EditorOpener;

import ro.sync.exml.schemadiagram.abstracts.SchemaDiagramSupport;

/**
 * Shows schema diagrams in the Design page of the schema editor.
 */
public class EclipseSchemaDiagramSupport extends SchemaDiagramSupport {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(EclipseSchemaDiagramSupport.class.getName());

  /**
   * @see ro.sync.exml.schemadiagram.abstracts.SchemaDiagramSupport#openSchemaDiagram(java.net.URL)
   */
  @Override
  public void openSchemaDiagram(URL schemaURL) {
    try {
      EditorOpener.openEditor(schemaURL, null, "Design");
    } catch (PartInitException e) {
      logger.warn(e.getMessage(), e);
    }
  }
}
