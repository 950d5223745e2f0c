// Stand-in for the absent core library: stream copying helpers.
package ro.sync.io;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

/**
 * Stream copying helpers.
 */
public final class IOUtil2 {

  private IOUtil2() {
  }

  /**
   * Copies all characters from a reader to a writer.
   *
   * @param writer The destination.
   * @param reader The source.
   * @param progress A progress tracker, may be null; not told here.
   * @param closeWriter Whether the writer is closed at the end.
   * @param closeReader Whether the reader is closed at the end.
   * @throws IOException If reading or writing fails.
   */
  public static void copy(Writer writer, Reader reader, Object progress, boolean closeWriter,
      boolean closeReader) throws IOException {
    try {
      char[] buffer = new char[8192];
      int read;
      while ((read = reader.read(buffer)) != -1) {
        writer.write(buffer, 0, read);
      }
      writer.flush();
    } finally {
      if (closeWriter) {
        writer.close();
      }
      if (closeReader) {
        reader.close();
      }
    }
  }
}
