// Stand-in for the absent core library: stream and reader helpers.
package ro.sync.basic.io;

import java.io.IOException;
import java.io.Reader;

/**
 * Reader helpers.
 */
public class IOUtil {

  /**
   * Reads everything the reader gives, up to its end. The reader is not closed.
   *
   * @param reader The reader.
   * @return The characters read.
   * @throws IOException When reading fails.
   */
  public static StringBuilder read(Reader reader) throws IOException {
    StringBuilder sb = new StringBuilder();
    char[] buf = new char[8192];
    int n;
    while ((n = reader.read(buf)) != -1) {
      sb.append(buf, 0, n);
    }
    return sb;
  }

  /**
   * Reads everything the reader gives, with every line end (CR LF, CR or LF) written as the given
   * delimiter. The reader is not closed.
   *
   * @param reader The reader.
   * @param lineDelimiter The line delimiter to write, null to keep the line ends.
   * @return The characters read.
   * @throws IOException When reading fails.
   */
  public static StringBuilder read(Reader reader, String lineDelimiter) throws IOException {
    StringBuilder sb = read(reader);
    if (lineDelimiter == null) {
      return sb;
    }
    return new StringBuilder(sb.toString().replaceAll("\r\n|\r|\n", java.util.regex.Matcher.quoteReplacement(lineDelimiter)));
  }
}
