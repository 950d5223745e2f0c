package org.apache.xerces.impl;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

/**
 * This type represents a URL connection opener.
 *
 */
public interface OxygenUrlConnectionOpener {
  
  /**
   * Creates a URL connection for the given URL.
   * 
   * @param url The URL.
   * 
   * @return the URL connection.
   * 
   * @throws IOException
   */
  public URLConnection openConnection(URL url) throws IOException;
}
