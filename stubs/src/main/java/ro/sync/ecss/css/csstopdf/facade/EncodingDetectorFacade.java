// Stand-in for the absent core library: opens a reader in the encoding that a resource declares.
package ro.sync.ecss.css.csstopdf.facade;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ro.sync.security.ISecurityChecker;
import ro.sync.security.SecurityChecker;
import ro.sync.security.UntrustedHostException;

/**
 * Opens a reader on a resource in the encoding that its byte order mark, its XML declaration or its
 * CSS {@code @charset} rule declares; UTF-8 otherwise. A resource on a host is opened only when the
 * security checker in use lets that host be reached.
 */
public class EncodingDetectorFacade {

  /**
   * An XML declaration encoding or a CSS charset rule.
   */
  private static final Pattern DECLARED =
      Pattern.compile("^(?:<\\?xml[^>]*encoding\\s*=\\s*[\"']([^\"']+)[\"']|@charset\\s+[\"']([^\"']+)[\"'])");

  /**
   * @param url The resource.
   * @return A reader on it.
   * @throws IOException When it cannot be opened.
   */
  public static Reader createReader(URL url) throws IOException {
    ISecurityChecker checker = SecurityChecker.getInstance();
    if (checker != null && url.getHost() != null && !url.getHost().isEmpty()) {
      try {
        checker.verifyHost(url.getHost(), null, false);
      } catch (UntrustedHostException e) {
        throw new IOException(e.getMessage(), e);
      }
    }
    InputStream in = new BufferedInputStream(url.openStream());
    in.mark(1024);
    byte[] head = in.readNBytes(1024);
    in.reset();
    Charset cs = StandardCharsets.UTF_8;
    int skip = 0;
    if (head.length >= 3 && (head[0] & 0xFF) == 0xEF && (head[1] & 0xFF) == 0xBB && (head[2] & 0xFF) == 0xBF) {
      skip = 3;
    } else if (head.length >= 2 && (head[0] & 0xFF) == 0xFE && (head[1] & 0xFF) == 0xFF) {
      cs = StandardCharsets.UTF_16BE;
      skip = 2;
    } else if (head.length >= 2 && (head[0] & 0xFF) == 0xFF && (head[1] & 0xFF) == 0xFE) {
      cs = StandardCharsets.UTF_16LE;
      skip = 2;
    } else {
      Matcher m = DECLARED.matcher(new String(head, StandardCharsets.ISO_8859_1));
      if (m.find()) {
        String name = m.group(1) != null ? m.group(1) : m.group(2);
        if (Charset.isSupported(name)) {
          cs = Charset.forName(name);
        }
      }
    }
    in.skip(skip);
    return new InputStreamReader(in, cs);
  }
}
