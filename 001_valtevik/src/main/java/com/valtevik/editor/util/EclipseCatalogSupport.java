/*
 * Catalog support of the plug-in: the editor's catalog resolver resolves platform:/resource
 * identifiers to the locations of the workspace files they name.
 */
package com.valtevik.editor.util;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.core.resources.IFile;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.valtevik.editor.resources.ResourceLocator;

import ro.sync.xml.catalogresolver.ResolverSupport;

/**
 * Resolution of workspace identifiers for the XML catalog resolver.
 */
public class EclipseCatalogSupport {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(EclipseCatalogSupport.class.getName());

  /**
   * Utility class, no instances.
   */
  private EclipseCatalogSupport() {
  }

  /**
   * @return The resolver support that maps platform:/resource identifiers to file locations.
   */
  public static ResolverSupport getResolverSupport() {
    return new ResolverSupport() {
      @Override
      public URL resolve(String systemId) {
        if (systemId == null || !systemId.startsWith("platform:/resource/")) {
          return null;
        }
        try {
          IFile file = ResourceLocator.findFile(new URL(systemId));
          return file != null ? ResourceLocator.getURL(file) : null;
        } catch (MalformedURLException e) {
          logger.debug(e.getMessage(), e);
          return null;
        }
      }
    };
  }
}
