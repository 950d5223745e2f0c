// Stand-in for the absent core library: class loaders the transformers may load from.
package ro.sync.xml.transformer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TransformerClassLoaders {
  private static final List<ClassLoader> loaders = new CopyOnWriteArrayList<>();

  public static void addClassLoader(ClassLoader loader) {
    loaders.add(loader);
  }

  public static List<ClassLoader> getClassLoaders() {
    return loaders;
  }
}
