// Stand-in for the absent core library: class loader helpers.
package ro.sync.basic.classloader;

public class ClassLoaderUtil {
  private static ClassLoader alternateClassLoader;

  public static void setAlternateClassLoader(ClassLoader loader) {
    alternateClassLoader = loader;
  }

  public static ClassLoader getAlternateClassLoader() {
    return alternateClassLoader;
  }
}
