// Stand-in for the absent core library: a reader over the content at a URL, opened on the first read.
package ro.sync.io;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;

import ro.sync.basic.io.NonCloseableReader;

/**
 * A reader over the content at a URL, opened on the first read.
 */
public class URLContentReader extends NonCloseableReader {

  /**
   * @param url The URL.
   * @param encoding The encoding, null for UTF-8.
   * @param detectEncoding Kept for the caller's form.
   */
  public URLContentReader(final URL url, final String encoding, boolean detectEncoding) {
    super(new Reader() {
      private Reader delegate;

      private Reader open() throws IOException {
        if (delegate == null) {
          delegate = new InputStreamReader(url.openStream(), encoding != null ? encoding : "UTF-8");
        }
        return delegate;
      }

      @Override
      public int read(char[] cbuf, int off, int len) throws IOException {
        return open().read(cbuf, off, len);
      }

      @Override
      public void close() throws IOException {
        if (delegate != null) {
          delegate.close();
        }
      }
    });
  }

  /**
   * @param url The URL, read as UTF-8.
   * @param environment The UI environment.
   */
  public URLContentReader(URL url, Object environment) {
    this(url, null, false);
  }
}
