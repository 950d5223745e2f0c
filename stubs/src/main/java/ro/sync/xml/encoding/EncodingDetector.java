// Stand-in for the absent core library: reads the encoding named in the XML declaration of a document.
package ro.sync.xml.encoding;

import java.io.IOException;
import java.io.Reader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Detects the encoding of XML content.
 */
public class EncodingDetector {

  private static final EncodingDetector INSTANCE = new EncodingDetector();

  private static final Pattern DECLARATION =
      Pattern.compile("^\\s*<\\?xml[^>]*\\bencoding\\s*=\\s*[\"']([A-Za-z0-9._:\\-]+)[\"']");

  public static EncodingDetector getInstance() {
    return INSTANCE;
  }

  /**
   * Reads the encoding from the XML declaration at the start of the reader.
   *
   * @param reader The content; its start is read.
   * @param defaultEncoding Returned when the declaration names no encoding.
   * @return The encoding.
   * @throws IOException If reading fails.
   */
  public String getJavaEncodingFromHeader(Reader reader, String defaultEncoding) throws IOException {
    char[] buf = new char[512];
    int total = 0;
    int n;
    while (total < buf.length && (n = reader.read(buf, total, buf.length - total)) > 0) {
      total += n;
    }
    String start = new String(buf, 0, total);
    if (start.startsWith("\uFEFF")) {
      start = start.substring(1);
    }
    Matcher m = DECLARATION.matcher(start);
    return m.find() ? m.group(1) : defaultEncoding;
  }

  /**
   * @return The IANA name of the platform's default encoding.
   */
  public String getDefaultIANAPlatformEncoding() {
    return java.nio.charset.Charset.defaultCharset().name();
  }

  /**
   * Opens a reader on a file, in the encoding its XML declaration names (UTF-8 if none).
   *
   * @param file The file.
   * @return The reader.
   * @throws IOException If reading fails.
   */
  public Reader createReader(java.io.File file) throws IOException {
    String encoding;
    try (Reader head = new java.io.InputStreamReader(new java.io.FileInputStream(file),
        java.nio.charset.StandardCharsets.ISO_8859_1)) {
      encoding = getJavaEncodingFromHeader(head, "UTF-8");
    }
    return new java.io.InputStreamReader(new java.io.FileInputStream(file), encoding);
  }
}
