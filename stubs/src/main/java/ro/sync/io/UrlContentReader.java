// Stand-in for the absent core library: a reader of the content of a URL.
package ro.sync.io;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import ro.sync.basic.io.NonCloseableReader;

/**
 * Reads the content at a URL (UTF-8); a URL that cannot be opened reads as empty.
 */
public class UrlContentReader extends NonCloseableReader {
  /**
   * @param url The URL.
   * @param environment The UI environment.
   */
  public UrlContentReader(URL url, Object environment) {
    super(open(url));
  }

  private static Reader open(URL url) {
    try {
      return new InputStreamReader(url.openStream(), StandardCharsets.UTF_8);
    } catch (IOException | NullPointerException e) {
      return new StringReader("");
    }
  }
}
