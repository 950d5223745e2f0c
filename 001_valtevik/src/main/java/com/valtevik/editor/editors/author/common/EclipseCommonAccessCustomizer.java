/*
 * Common Author access customizer of the plug-in, installed by EditorPlugin.start: the core opens
 * resources in Eclipse editors through it.
 */
package com.valtevik.editor.editors.author.common;

import java.net.URL;

import org.eclipse.ui.PartInitException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.valtevik.editor.util.EditorOpener;

import ro.sync.ecss.common.CommonAccessCustomizer;

/**
 * Opens resources for the common Author operations in Eclipse editors.
 */
public class EclipseCommonAccessCustomizer implements CommonAccessCustomizer {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(EclipseCommonAccessCustomizer.class.getName());

  /**
   * @see ro.sync.ecss.common.CommonAccessCustomizer#openInEditor(java.net.URL)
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
