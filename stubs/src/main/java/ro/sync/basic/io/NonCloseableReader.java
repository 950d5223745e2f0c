// Stand-in for the absent core library: a reader whose close() leaves the wrapped reader open.
package ro.sync.basic.io;

import java.io.FilterReader;
import java.io.IOException;
import java.io.Reader;

/**
 * Reader that can be handed to code that closes it, without closing the wrapped reader.
 */
public class NonCloseableReader extends FilterReader {

  public NonCloseableReader(Reader in) {
    super(in);
  }

  /**
   * Leaves the wrapped reader open.
   */
  @Override
  public void close() {
  }

  /**
   * Closes the wrapped reader.
   *
   * @throws IOException If closing fails.
   */
  public void reallyClose() throws IOException {
    in.close();
  }
}
