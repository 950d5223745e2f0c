// Stand-in for the absent core library: a class path, the list of its entries (jar or folder paths/URLs).
package ro.sync.exml.editor.persistance;

import java.net.URL;

/**
 * A class path: its entries and the URL that relative entries are resolved against.
 */
public class ClasspathDescriptor {

  /**
   * The entries, jar or folder paths or URLs.
   */
  private final String[] entries;

  /**
   * The URL that relative entries are resolved against, may be <code>null</code>.
   */
  private final URL baseURL;

  /**
   * @param entries The entries, jar or folder paths or URLs.
   * @param baseURL The URL that relative entries are resolved against, may be <code>null</code>.
   */
  public ClasspathDescriptor(String[] entries, URL baseURL) {
    this.entries = entries;
    this.baseURL = baseURL;
  }

  /**
   * @return The entries, jar or folder paths or URLs.
   */
  public String[] getEntries() {
    return entries;
  }

  /**
   * @return The URL that relative entries are resolved against, may be <code>null</code>.
   */
  public URL getBaseURL() {
    return baseURL;
  }
}
