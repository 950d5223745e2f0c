/*
 * Resolves the URIs that stylesheets include or import, relative to the including stylesheet,
 * so the parameters of the whole stylesheet set can be read. Workspace and file URLs are opened
 * as they are.
 */
package com.valtevik.editor.editors;

import java.net.URI;
import java.net.URISyntaxException;

import javax.xml.transform.Source;
import javax.xml.transform.TransformerException;
import javax.xml.transform.URIResolver;
import javax.xml.transform.stream.StreamSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * URI resolver of included stylesheets.
 */
public class UriResolver implements URIResolver {
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(UriResolver.class.getName());

  /**
   * @see javax.xml.transform.URIResolver#resolve(java.lang.String, java.lang.String)
   */
  @Override
  public Source resolve(String href, String base) throws TransformerException {
    try {
      URI uri = base != null && !base.isEmpty() ? new URI(base).resolve(href) : new URI(href);
      logger.debug("Resolved {} against {}", href, base);
      return new StreamSource(uri.toString());
    } catch (URISyntaxException | IllegalArgumentException e) {
      throw new TransformerException(e.getMessage(), e);
    }
  }
}
