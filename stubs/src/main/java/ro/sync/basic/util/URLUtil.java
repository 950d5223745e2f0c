// Stand-in for the absent core library: URL helpers.
package ro.sync.basic.util;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ro.sync.exml.workspace.api.PluginWorkspace;

/**
 * URL helpers.
 */
public class URLUtil {

  /**
   * The user-info part of a URL that carries a password: scheme://user:password@
   */
  private static final Pattern USER_PASSWORD = Pattern.compile("([a-zA-Z][a-zA-Z0-9+.-]*://[^/:@\\s]*):([^/@\\s]*)@");

  /**
   * Masks the passwords of the URLs found in the text.
   *
   * @param text The text.
   * @return The text with each URL password replaced by asterisks.
   */
  public static String filterPasswords(String text) {
    if (text == null) {
      return null;
    }
    Matcher m = USER_PASSWORD.matcher(text);
    StringBuffer sb = new StringBuffer();
    while (m.find()) {
      m.appendReplacement(sb, Matcher.quoteReplacement(m.group(1) + ":***@"));
    }
    m.appendTail(sb);
    return sb.toString();
  }

  /**
   * The file that a file URL points to.
   *
   * @param url The file URL.
   * @param b1 Kept as the callers give it.
   * @param b2 Kept as the callers give it.
   * @param b3 Kept as the callers give it.
   * @return The file.
   */
  public static File getFileFromFileUrl(URL url, boolean b1, boolean b2, boolean b3) {
    try {
      return new File(url.toURI());
    } catch (URISyntaxException | IllegalArgumentException e) {
      return new File(URLDecoder.decode(url.getPath(), StandardCharsets.UTF_8));
    }
  }

  /**
   * Creator of connections for the URLs the JVM handlers do not serve.
   */
  private static AdditionalURLConnectionCreator additionalURLConnectionCreator;

  /**
   * Provider of the customizers of relative references.
   */
  private static PluginWorkspace relativeReferencesCustomizersProvider;

  /**
   * @param creator The creator of connections for the URLs the JVM handlers do not serve.
   */
  public static void setAdditionalURLConnectionCreator(AdditionalURLConnectionCreator creator) {
    additionalURLConnectionCreator = creator;
  }

  /**
   * @return The creator of connections for the URLs the JVM handlers do not serve.
   */
  public static AdditionalURLConnectionCreator getAdditionalURLConnectionCreator() {
    return additionalURLConnectionCreator;
  }

  /**
   * @param provider The provider of the customizers of relative references.
   */
  public static void setRelativeReferencesCustomizersProvider(PluginWorkspace provider) {
    relativeReferencesCustomizersProvider = provider;
  }

  /**
   * Corrects a URL given as text: encodes the spaces.
   *
   * @param url The URL text.
   * @param encodeAll Kept as given.
   * @return The corrected URL text.
   */
  public static String correct(String url, boolean encodeAll) {
    return url != null ? url.replace(" ", "%20") : null;
  }

  /**
   * @param base The base URL text.
   * @param target The target URL text.
   * @return The target relative to the base where it can be, else the target.
   */
  public static String getRelativeLocation(String base, String target) {
    if (base == null || target == null) {
      return target;
    }
    try {
      java.net.URI b = new java.net.URI(base).resolve(".");
      java.net.URI rel = b.relativize(new java.net.URI(target));
      return rel.isAbsolute() ? target : rel.toString();
    } catch (java.net.URISyntaxException | IllegalArgumentException e) {
      return target;
    }
  }

  /**
   * @param systemId A system id.
   * @return Its URL, <code>null</code> when it is not a URL.
   */
  public static URL convertToURL(String systemId) {
    if (systemId == null) {
      return null;
    }
    try {
      return new URL(systemId);
    } catch (MalformedURLException e) {
      return null;
    }
  }

  /**
   * Corrects the URL: spaces and other characters not allowed in URLs are encoded.
   *
   * @param url The URL.
   * @return The corrected URL.
   */
  public static URL correct(URL url) {
    if (url == null) {
      return null;
    }
    try {
      return new URL(url.toString().replace(" ", "%20"));
    } catch (MalformedURLException e) {
      return url;
    }
  }

  /**
   * @param file The file.
   * @return The URL of the file.
   */
  public static URL correct(File file) throws MalformedURLException {
    return file.toURI().toURL();
  }

  /**
   * @param url The file URL.
   * @return The canonical file the URL points to, <code>null</code> if it is no file URL.
   * @throws IOException When the canonical path cannot be computed.
   */
  public static File getCanonicalFileFromFileUrl(URL url) throws MalformedURLException {
    if (url == null || !"file".equals(url.getProtocol())) {
      return null;
    }
    File file = getFileFromFileUrl(url, false, false, false);
    try {
      return file.getCanonicalFile();
    } catch (IOException e) {
      return file.getAbsoluteFile();
    }
  }

  /**
   * @param url The URL.
   * @return A readable description: the path of a file URL, otherwise the URL without user info.
   */
  public static String getDescription(URL url) {
    if (url == null) {
      return "";
    }
    if ("file".equals(url.getProtocol())) {
      return uncorrect(url.getPath());
    }
    try {
      return uncorrect(clearUserInfo(url).toString());
    } catch (MalformedURLException e) {
      return url.toString();
    }
  }

  /**
   * Decodes the %XX escapes of a URL string; a malformed escape is kept as it is.
   *
   * @param url The URL string.
   * @return The decoded string.
   */
  @Deprecated
  public static String uncorrect(String url) {
    if (url == null || url.indexOf('%') < 0) {
      return url;
    }
    java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
    StringBuilder out = new StringBuilder();
    int i = 0;
    while (i < url.length()) {
      char c = url.charAt(i);
      if (c == '%' && i + 2 < url.length()
          && Character.digit(url.charAt(i + 1), 16) >= 0 && Character.digit(url.charAt(i + 2), 16) >= 0) {
        bytes.write(Integer.parseInt(url.substring(i + 1, i + 3), 16));
        i += 3;
      } else {
        if (bytes.size() > 0) {
          out.append(new String(bytes.toByteArray(), java.nio.charset.StandardCharsets.UTF_8));
          bytes.reset();
        }
        out.append(c);
        i++;
      }
    }
    if (bytes.size() > 0) {
      out.append(new String(bytes.toByteArray(), java.nio.charset.StandardCharsets.UTF_8));
    }
    return out.toString();
  }

  /**
   * @param url The URL.
   * @return The URL without its user name and password.
   * @throws MalformedURLException If the URL cannot be rebuilt.
   */
  public static URL clearUserInfo(URL url) throws MalformedURLException {
    if (url == null || url.getUserInfo() == null) {
      return url;
    }
    return new URL(url.getProtocol(), url.getHost(), url.getPort(), url.getFile()
        + (url.getRef() != null ? "#" + url.getRef() : ""));
  }

  /**
   * @param url The URL.
   * @return <code>true</code> for the protocols that system applications open: file, http, https, ftp.
   */
  /** @return true for a file URL without a host, a file on a local drive. */
  public static boolean isFromLocalDrive(URL url) {
    return "file".equals(url.getProtocol()) && (url.getHost() == null || url.getHost().isEmpty());
  }

  public static boolean hasCommonProtocol(URL url) {
    if (url == null) {
      return false;
    }
    String p = url.getProtocol();
    return "file".equals(p) || "http".equals(p) || "https".equals(p) || "ftp".equals(p);
  }

  /**
   * @param url A URL or a path.
   * @return The extension of its last segment, without the dot, or an empty string.
   */
  public static String getExtension(String url) {
    if (url == null) {
      return "";
    }
    String name = extractFileName(url);
    int dot = name.lastIndexOf('.');
    return dot >= 0 ? name.substring(dot + 1) : "";
  }

  /**
   * @param url A URL or a path.
   * @return Its last segment, without query or fragment.
   */
  public static String extractFileName(String url) {
    if (url == null) {
      return null;
    }
    String path = url;
    int cut = path.indexOf('?');
    if (cut >= 0) {
      path = path.substring(0, cut);
    }
    cut = path.indexOf('#');
    if (cut >= 0) {
      path = path.substring(0, cut);
    }
    int slash = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
    return path.substring(slash + 1);
  }

  /**
   * @param url A URL.
   * @return The last segment of its path.
   */
  public static String extractFileName(URL url) {
    return url == null ? null : extractFileName(url.getPath());
  }

  public static String getInsertStringRepresentation(java.util.List arg0, java.net.URL arg1) {
    return null;
  }

  /**
   * Makes a URL relative to a base URL when both share scheme and authority.
   *
   * @param base The base URL (may be null).
   * @param url The URL.
   * @return The relative reference, or the URL's external form when it cannot be made relative.
   */
  public static String makeRelative(URL base, URL url) {
    if (url == null) {
      return null;
    }
    if (base == null || !base.getProtocol().equals(url.getProtocol())
        || !String.valueOf(base.getAuthority()).equals(String.valueOf(url.getAuthority()))) {
      return url.toExternalForm();
    }
    String[] from = base.getPath().split("/", -1);
    String[] to = url.getPath().split("/", -1);
    int common = 0;
    while (common < from.length - 1 && common < to.length - 1 && from[common].equals(to[common])) {
      common++;
    }
    StringBuilder rel = new StringBuilder();
    for (int i = common; i < from.length - 1; i++) {
      rel.append("../");
    }
    for (int i = common; i < to.length; i++) {
      rel.append(to[i]);
      if (i < to.length - 1) {
        rel.append('/');
      }
    }
    if (url.getQuery() != null) {
      rel.append('?').append(url.getQuery());
    }
    if (url.getRef() != null) {
      rel.append('#').append(url.getRef());
    }
    return rel.toString();
  }

  /**
   * @param url a URL, may be null.
   * @return the URL without its #fragment.
   */
  public static URL removeAnchor(URL url) {
    if (url == null || url.getRef() == null) {
      return url;
    }
    String s = url.toExternalForm();
    try {
      return new URL(s.substring(0, s.indexOf('#')));
    } catch (MalformedURLException e) {
      return url;
    }
  }

  /**
   * @param url a URL, may be null.
   * @return the URL without its ?query (the fragment is kept).
   */
  public static URL removeQuery(URL url) {
    if (url == null || url.getQuery() == null) {
      return url;
    }
    String s = url.toExternalForm();
    int q = s.indexOf('?');
    int h = s.indexOf('#', q);
    try {
      return new URL(s.substring(0, q) + (h >= 0 ? s.substring(h) : ""));
    } catch (MalformedURLException e) {
      return url;
    }
  }

  /** @return The path with back slashes turned into forward slashes. */
  public static String replaceBackSlash(String path) {
    return path == null ? null : path.replace('\\', '/');
  }
}
