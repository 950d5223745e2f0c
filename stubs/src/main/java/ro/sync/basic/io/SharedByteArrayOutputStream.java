// Stand-in for the absent core library: a byte buffer that can be read back without copying.
package ro.sync.basic.io;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * A byte buffer that can be read back.
 */
public class SharedByteArrayOutputStream extends ByteArrayOutputStream {

  /**
   * @return A stream over the bytes written so far, sharing the buffer.
   */
  public InputStream getInputStream() {
    return new ByteArrayInputStream(buf, 0, count);
  }
}
