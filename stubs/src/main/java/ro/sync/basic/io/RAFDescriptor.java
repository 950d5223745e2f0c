// Stand-in for the absent core library: a temporary file handed out by the temporary files registry.
package ro.sync.basic.io;

import java.io.File;

/**
 * A temporary file.
 */
public class RAFDescriptor {

  /**
   * The file.
   */
  public final File file;

  /**
   * @param file The file.
   */
  public RAFDescriptor(File file) {
    this.file = file;
  }
}
