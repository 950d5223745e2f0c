/*
 * Makes the XML sources that transformations read from URLs: the stream is opened at once and
 * the system ID is kept, so relative references inside the document resolve against it.
 */
package com.valtevik.editor.util;

import java.io.IOException;
import java.net.URL;

import javax.xml.transform.stream.StreamSource;

/**
 * Stream source helpers.
 */
public class StreamSourceUtil {

  /**
   * @param url The URL of the document.
   * @return A source that reads it.
   * @throws IOException If the URL cannot be opened.
   */
  public static StreamSource createStreamSource(URL url) throws IOException {
    StreamSource source = new StreamSource(url.openStream());
    source.setSystemId(url.toExternalForm());
    return source;
  }
}
