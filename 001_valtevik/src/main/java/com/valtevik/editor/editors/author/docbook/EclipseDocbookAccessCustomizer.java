/*
 * DocBook access customizer of the plug-in, installed by EditorPlugin.start: the core opens the
 * DocBook resources in Eclipse editors through it.
 */
package com.valtevik.editor.editors.author.docbook;

import java.net.URL;

import org.eclipse.ui.PartInitException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.valtevik.editor.util.EditorOpener;

import ro.sync.ecss.docbook.DocbookAccessCustomizer;

/**
 * Opens resources for the DocBook operations in Eclipse editors.
 */
public class EclipseDocbookAccessCustomizer implements DocbookAccessCustomizer {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(EclipseDocbookAccessCustomizer.class.getName());

  /**
   * @see ro.sync.ecss.docbook.DocbookAccessCustomizer#openInEditor(java.net.URL)
   */
  @Override
  public void openInEditor(URL url) {
    try {
      EditorOpener.open(url, null);
    } catch (PartInitException e) {
      logger.warn(e.getMessage(), e);
    }
  }
}
