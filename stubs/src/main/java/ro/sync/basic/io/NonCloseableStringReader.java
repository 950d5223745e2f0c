// Stand-in for the absent core library: a non-closeable reader over a string.
package ro.sync.basic.io;

import java.io.StringReader;

/**
 * A reader over a string whose close() does nothing.
 */
public class NonCloseableStringReader extends NonCloseableReader {

  /**
   * @param content The content.
   */
  public NonCloseableStringReader(CharSequence content) {
    super(new StringReader(content.toString()));
  }
}
