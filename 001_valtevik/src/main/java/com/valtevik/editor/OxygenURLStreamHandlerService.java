/*
 * URL stream handler service of the plug-in, registered by EditorPlugin.start as an OSGi
 * URLStreamHandlerService. It serves the "classpath" protocol: classpath:/path names a resource
 * found through the plug-in's class loader. HTTP and HTTPS stay with the JVM handlers, which read
 * the Eclipse proxy settings through HttpProxySettings, so no HTTP protocol is claimed here.
 */
package com.valtevik.editor;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

import org.osgi.service.url.AbstractURLStreamHandlerService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The URL stream handler service of the plug-in.
 */
public class OxygenURLStreamHandlerService extends AbstractURLStreamHandlerService {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(OxygenURLStreamHandlerService.class.getName());

  /**
   * The protocols this service serves.
   */
  private static final String[] CUSTOM_PROTOCOLS = {"classpath"};

  /**
   * The HTTP protocols served by this service: none, the JVM serves them.
   */
  private static final String[] HTTP_PROTOCOLS = {};

  /**
   * The shared instance.
   */
  private static final OxygenURLStreamHandlerService INSTANCE = new OxygenURLStreamHandlerService();

  /**
   * @return The shared instance.
   */
  public static OxygenURLStreamHandlerService getInstance() {
    return INSTANCE;
  }

  /**
   * @return The custom protocols served, for the "url.handler.protocol" service property.
   */
  public String[] getCustomProtocols() {
    return CUSTOM_PROTOCOLS.clone();
  }

  /**
   * @return The HTTP protocols served, for the "url.handler.protocol" service property.
   */
  public String[] getHttpProtocols() {
    return HTTP_PROTOCOLS.clone();
  }

  /**
   * @param protocol The protocol.
   * @return <code>true</code> if this service serves the protocol.
   */
  public boolean supportsProtocol(String protocol) {
    for (String p : CUSTOM_PROTOCOLS) {
      if (p.equals(protocol)) {
        return true;
      }
    }
    for (String p : HTTP_PROTOCOLS) {
      if (p.equals(protocol)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Opens a connection to the URL: through this service for the protocols it serves, through
   * the URL's own handler otherwise.
   *
   * @param url The URL.
   * @return The connection.
   * @throws IOException When the connection cannot be opened.
   */
  public URLConnection createURLConnection(URL url) throws IOException {
    if (supportsProtocol(url.getProtocol())) {
      return openConnection(url);
    }
    return url.openConnection();
  }

  /**
   * Opens a "classpath" URL: the resource is looked up through the plug-in's class loader.
   *
   * @see org.osgi.service.url.AbstractURLStreamHandlerService#openConnection(java.net.URL)
   */
  @Override
  public URLConnection openConnection(URL url) throws IOException {
    String path = url.getPath();
    if (path.startsWith("/")) {
      path = path.substring(1);
    }
    URL resource = OxygenURLStreamHandlerService.class.getClassLoader().getResource(path);
    if (resource == null) {
      throw new IOException("Resource not found: " + url);
    }
    if (logger.isDebugEnabled()) {
      logger.debug("Resolved " + url + " to " + resource);
    }
    return resource.openConnection();
  }
}
