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

  /**
   * What was read, with the length of its longest line.
   */
  public static class ReadInfo {

    /** The characters read. */
    public final StringBuilder content;

    /** The number of characters of the longest line. */
    public final int longestLineCharsNo;

    /**
     * @param content The characters read.
     * @param longestLineCharsNo The number of characters of the longest line.
     */
    public ReadInfo(StringBuilder content, int longestLineCharsNo) {
      this.content = content;
      this.longestLineCharsNo = longestLineCharsNo;
    }
  }

  /**
   * Thrown when the memory ran out while reading.
   */
  public static class OutOfMemoryIOException extends IOException {

    /**
     * @param message The message.
     */
    public OutOfMemoryIOException(String message) {
      super(message);
    }
  }

  /**
   * Reads everything the reader gives and measures the longest line. The reader is not closed.
   *
   * @param reader The reader.
   * @return What was read.
   * @throws IOException When reading fails; an {@link OutOfMemoryIOException} when the memory ran out.
   */
  public static ReadInfo readWithLongLineDetection(Reader reader) throws IOException {
    StringBuilder sb;
    try {
      sb = read(reader);
    } catch (OutOfMemoryError e) {
      throw new OutOfMemoryIOException(e.getMessage());
    }
    int longest = 0;
    int current = 0;
    for (int i = 0; i < sb.length(); i++) {
      char c = sb.charAt(i);
      if (c == '\n' || c == '\r') {
        current = 0;
      } else {
        current++;
        longest = Math.max(longest, current);
      }
    }
    return new ReadInfo(sb, longest);
  }

  /**
   * @param text The text, may be null.
   * @return The text without its carriage return characters.
   */
  public static String removeCRCharactes(String text) {
    return text == null ? null : text.replace("\r", "");
  }

  /**
   * Reads the whole content and closes the reader.
   *
   * @param reader The reader.
   * @return The content.
   * @throws IOException when it cannot be read.
   */
  public static String readSimple(Reader reader) throws IOException {
    try {
      return read(reader).toString();
    } finally {
      reader.close();
    }
  }

  /**
   * Reads the whole content at a URL as text.
   *
   * @param url The URL.
   * @param encoding The encoding, such as "utf8".
   * @return The text.
   * @throws IOException When the URL cannot be read.
   */
  public static String readURL(java.net.URL url, String encoding) throws IOException {
    if (url == null) {
      throw new java.io.FileNotFoundException("No resource to read");
    }
    try (Reader reader = new java.io.InputStreamReader(url.openStream(), encoding)) {
      return read(reader).toString();
    }
  }
}
