// Stand-in for the absent core library: access to the application resources.
package ro.sync.util;

import java.io.IOException;
import java.net.URL;

public class Resource {
  /** Resolves bundle-internal URLs to URLs that can be opened. */
  public interface URLResolver {
    URL resolve(URL url) throws IOException;
  }

  private static URLResolver urlResolver;
  private static String editorPluginHome;

  public static void setURLResolver(URLResolver resolver) {
    urlResolver = resolver;
  }

  public static void setEditorPluginHome(String home) {
    editorPluginHome = home;
  }

  /** @return The build number, empty when unknown. */
  public static String getBuildNumber() {
    return System.getProperty("com.valtevik.build.number", "");
  }

  /** @return The URL of the resource under the plug-in home, <code>null</code> without a home. */
  public static URL getResource(String path) {
    if (editorPluginHome == null) {
      return null;
    }
    try {
      String home = editorPluginHome.endsWith("/") ? editorPluginHome : editorPluginHome + "/";
      URL url = new URL(home + (path.startsWith("/") ? path.substring(1) : path));
      return urlResolver != null ? urlResolver.resolve(url) : url;
    } catch (IOException e) {
      return null;
    }
  }
}
