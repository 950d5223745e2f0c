// Stand-in for the absent core library: the directory or file a file search starts from.
package ro.sync.find;

import java.io.File;

/**
 * The directory or file a file search starts from.
 */
public class FileSearchScope {
  /** The start. */
  private final File file;

  /** @param path The start path. */
  public FileSearchScope(String path) {
    this(new File(path));
  }

  /** @param file The start. */
  public FileSearchScope(File file) {
    this.file = file;
  }

  /** @return The start. */
  public File getFile() {
    return file;
  }
}
