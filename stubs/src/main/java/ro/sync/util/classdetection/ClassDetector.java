// Stand-in for the absent core library: a thread that finds the classes on a class path that extend or implement a base class.
package ro.sync.util.classdetection;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import ro.sync.exml.editor.persistance.ClasspathDescriptor;

/**
 * A thread that finds the public, concrete classes on a class path that extend or implement a
 * base class. It tells its listener the progress (one step per class path entry), stops when the
 * listener asks, and tells it when the search is over.
 */
public class ClassDetector extends Thread {

  /**
   * Told about the progress and the end of the search.
   */
  private final ClassDetectionListener listener;

  /**
   * The class path searched.
   */
  private final ClasspathDescriptor classpath;

  /**
   * The class whose subclasses or implementations are searched for.
   */
  private final Class<?> baseClass;

  /**
   * The detection flags, as given.
   */
  private final int flags;

  /**
   * The names of the classes found.
   */
  private final List<String> detectedClasses = new ArrayList<>();

  /**
   * @param listener Told about the progress and the end of the search.
   * @param classpath The class path searched.
   * @param baseClass The class whose subclasses or implementations are searched for.
   * @param flags The detection flags.
   */
  public ClassDetector(ClassDetectionListener listener, ClasspathDescriptor classpath,
      Class<?> baseClass, int flags) {
    super("Class detector");
    setDaemon(true);
    this.listener = listener;
    this.classpath = classpath;
    this.baseClass = baseClass;
    this.flags = flags;
  }

  /**
   * Searches the class path entries one by one.
   *
   * @see java.lang.Thread#run()
   */
  @Override
  public void run() {
    String[] entries = classpath != null && classpath.getEntries() != null
        ? classpath.getEntries() : new String[0];
    List<File> files = new ArrayList<>();
    for (String entry : entries) {
      File file = toFile(entry);
      if (file != null) {
        files.add(file);
      }
    }
    List<URL> urls = new ArrayList<>();
    for (File file : files) {
      try {
        urls.add(file.toURI().toURL());
      } catch (MalformedURLException e) {
        listener.showMessage("Class path", e.getMessage(), 1);
      }
    }
    ClassLoader parent = baseClass.getClassLoader() != null
        ? baseClass.getClassLoader() : ClassDetector.class.getClassLoader();
    URLClassLoader loader = new URLClassLoader(urls.toArray(new URL[0]), parent);
    listener.initProgress(files.size());
    for (int i = 0; i < files.size() && !listener.isStopRequested(); i++) {
      try {
        for (String className : classNames(files.get(i))) {
          if (listener.isStopRequested()) {
            break;
          }
          check(className, loader);
        }
      } catch (IOException e) {
        listener.showMessage("Class path", files.get(i) + ": " + e.getMessage(), 1);
      }
      listener.updateProgress(i + 1);
    }
    listener.onDetectionFinished(loader);
  }

  /**
   * @param entry A class path entry: a URL, an absolute path, or a path relative to the class
   *          path's base URL.
   * @return The local file of the entry, or <code>null</code> if it is not a local file.
   */
  private File toFile(String entry) {
    try {
      URL url = classpath.getBaseURL() != null ? new URL(classpath.getBaseURL(), entry) : new URL(entry);
      return "file".equals(url.getProtocol()) ? new File(url.toURI()) : null;
    } catch (Exception e) {
      return new File(entry);
    }
  }

  /**
   * @param entry A jar file or a folder of classes.
   * @return The names of the top-level classes in it.
   * @throws IOException If it cannot be read.
   */
  private static List<String> classNames(File entry) throws IOException {
    List<String> names = new ArrayList<>();
    if (entry.isDirectory()) {
      Path root = entry.toPath();
      try (Stream<Path> paths = Files.walk(root)) {
        paths.filter(p -> p.toString().endsWith(".class")).forEach(
            p -> addName(names, root.relativize(p).toString().replace(File.separatorChar, '/')));
      }
    } else if (entry.isFile()) {
      try (JarFile jar = new JarFile(entry)) {
        for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements();) {
          String name = e.nextElement().getName();
          if (name.endsWith(".class")) {
            addName(names, name);
          }
        }
      }
    }
    return names;
  }

  /**
   * Adds the class name of a class file path, unless it is a nested or a module class.
   *
   * @param names The names.
   * @param path The path of the class file, with '/' separators.
   */
  private static void addName(List<String> names, String path) {
    if (!path.contains("$") && !path.endsWith("module-info.class")) {
      names.add(path.substring(0, path.length() - ".class".length()).replace('/', '.'));
    }
  }

  /**
   * Adds the class to the found ones if it is a public, concrete class that extends or implements
   * the base class.
   *
   * @param className The name of the class.
   * @param loader The class loader over the class path.
   */
  private void check(String className, ClassLoader loader) {
    try {
      Class<?> cls = Class.forName(className, false, loader);
      int modifiers = cls.getModifiers();
      if (baseClass.isAssignableFrom(cls) && cls != baseClass
          && java.lang.reflect.Modifier.isPublic(modifiers)
          && !java.lang.reflect.Modifier.isAbstract(modifiers) && !cls.isInterface()) {
        detectedClasses.add(className);
      }
    } catch (Throwable e) {
      // A class that cannot be loaded (a missing dependency) is not offered.
    }
  }

  /**
   * @return The names of the classes found.
   */
  public List<String> getDetectedClasses() {
    return detectedClasses;
  }
}
