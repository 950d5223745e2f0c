// Stand-in for the absent core library: repository of the document types (frameworks).
package ro.sync.exml.editor;

import java.util.LinkedHashMap;
import java.util.Map;

import ro.sync.exml.options.Options;

public class DocumentTypeRepository {
  private static final DocumentTypeRepository INSTANCE = new DocumentTypeRepository();
  private final Map<String, String> locations = new LinkedHashMap<>();

  public static DocumentTypeRepository getInstance() {
    return INSTANCE;
  }

  /** @return The location of the named framework, <code>null</code> if it is not registered. */
  public String getDocumentTypeLocation(String frameworkName) {
    return locations.get(frameworkName);
  }

  /** Stores the document types in the options. */
  public void store(Options options) {
  }
}
