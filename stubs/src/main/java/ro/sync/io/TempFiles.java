// Stand-in for the absent core library: the registry of the application's temporary files.
package ro.sync.io;

import java.io.File;
import java.io.IOException;

import ro.sync.basic.io.RAFDescriptor;

/**
 * Creates temporary files that are deleted when the application exits.
 */
public class TempFiles {

  private static final TempFiles INSTANCE = new TempFiles();

  /**
   * @return The registry.
   */
  public static TempFiles getInstance() {
    return INSTANCE;
  }

  /**
   * @param keep <code>true</code> to keep the file after exit.
   * @return A new empty temporary file.
   * @throws IOException If the file cannot be created.
   */
  public RAFDescriptor createTempFile(boolean keep) throws IOException {
    File file = File.createTempFile("backup", ".tmp");
    if (!keep) {
      file.deleteOnExit();
    }
    return new RAFDescriptor(file);
  }
}
