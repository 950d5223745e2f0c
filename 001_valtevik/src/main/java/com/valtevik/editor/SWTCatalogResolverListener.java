/*
 * Listener on XML catalog problems, installed by EditorPlugin.start with
 * CatalogResolverFactory.setListener: problems are logged and shown in a warning dialog.
 */
package com.valtevik.editor;

import com.valtevik.editor.swtutil.SwtUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.xml.catalogresolver.CatalogResolverListener;

/**
 * Shows the XML catalog problems to the user.
 */
public class SWTCatalogResolverListener implements CatalogResolverListener {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(SWTCatalogResolverListener.class.getName());

  /**
   * @see ro.sync.xml.catalogresolver.CatalogResolverListener#catalogProblem(java.lang.String)
   */
  @Override
  public void catalogProblem(final String message) {
    logger.warn(message);
    SwtUtil.asyncExec(new Runnable() {
      @Override
      public void run() {
        SwtUtil.showWarning(SwtUtil.getShell(), "XML Catalog", message);
      }
    });
  }
}
