// Stand-in for the absent core library: an input stream of the bytes of a reader's characters in an encoding.
package ro.sync.basic.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;

import ro.sync.xml.encoding.EncodingDetector;

/**
 * Encodes the characters of a reader into bytes, chunk by chunk.
 */
public class ReaderInputStream extends InputStream {

  private final Reader reader;
  private final Charset charset;
  private final boolean flag;
  private final EncodingDetector detector;
  private ByteBuffer bytes = ByteBuffer.allocate(0);
  private final char[] chars = new char[8192];

  /**
   * @param reader The characters.
   * @param encoding The encoding of the bytes, UTF-8 when null.
   * @param flag Kept as given.
   * @param detector Kept as given.
   */
  public ReaderInputStream(Reader reader, String encoding, boolean flag, EncodingDetector detector) {
    this.reader = reader;
    this.charset = Charset.forName(encoding != null ? encoding : "UTF-8");
    this.flag = flag;
    this.detector = detector;
  }

  @Override
  public int read() throws IOException {
    if (!fill()) {
      return -1;
    }
    return bytes.get() & 0xFF;
  }

  @Override
  public int read(byte[] b, int off, int len) throws IOException {
    if (len == 0) {
      return 0;
    }
    if (!fill()) {
      return -1;
    }
    int n = Math.min(len, bytes.remaining());
    bytes.get(b, off, n);
    return n;
  }

  /**
   * @return false at the end of the characters.
   */
  private boolean fill() throws IOException {
    while (!bytes.hasRemaining()) {
      int n = reader.read(chars);
      if (n < 0) {
        return false;
      }
      bytes = charset.encode(CharBuffer.wrap(chars, 0, n));
    }
    return true;
  }

  @Override
  public void close() throws IOException {
    reader.close();
  }
}
