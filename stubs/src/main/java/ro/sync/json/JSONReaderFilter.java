// Stand-in for the absent core library: filters the JSON content read for document type detection.
package ro.sync.json;

import java.io.IOException;

import ro.sync.basic.io.NonCloseableReader;

/**
 * Filters JSON content for document type detection. The content is passed on as it is.
 */
public class JSONReaderFilter {

  /**
   * @param reader The JSON content.
   * @return The filtered content.
   * @throws IOException If the content cannot be read.
   */
  public static NonCloseableReader filter(NonCloseableReader reader) throws IOException {
    return reader;
  }
}
