// Stand-in for the absent core library: recently used validation files.
package ro.sync.exml.editor.validate;

import java.util.ArrayList;
import java.util.List;

import ro.sync.exml.options.Options;

public class ValidationRecentFiles {
  private static final ValidationRecentFiles INSTANCE = new ValidationRecentFiles();
  private final List<String> files = new ArrayList<>();

  public static ValidationRecentFiles getInstance() {
    return INSTANCE;
  }

  /** Writes the list into the options. */
  public void save(Options options) {
    options.setStringProperty("validation.recent.files", String.join("\n", files));
  }
}
