// Stand-in for the absent core library: file name helpers.
package ro.sync.basic.io;

/**
 * File name helpers.
 */
public class FileSystemUtil {

  /**
   * @param path A file path.
   * @param extension The new extension, without the dot.
   * @return The path with its extension (if any) replaced by the given one.
   */
  public static String replaceExtension(String path, String extension) {
    int dot = path.lastIndexOf('.');
    int sep = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
    String base = dot > sep ? path.substring(0, dot) : path;
    return base + "." + extension;
  }
}
