// Stand-in for the absent core library: recently used transformation files.
package ro.sync.exml.editor.xmleditor.transform;

import java.util.ArrayList;
import java.util.List;

import ro.sync.exml.options.Options;

public class TransformRecentFiles {
  private static final TransformRecentFiles INSTANCE = new TransformRecentFiles();
  private final List<String> files = new ArrayList<>();

  public static TransformRecentFiles getInstance() {
    return INSTANCE;
  }

  /** Writes the list into the options. */
  public void save(Options options) {
    options.setStringProperty("transform.recent.files", String.join("\n", files));
  }
}
