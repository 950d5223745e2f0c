// Stand-in for the absent core library: an archive type: the file extensions it covers, its type and a description.
package ro.sync.exml.zip;

public class ArchiveDescriptor implements java.io.Serializable {
  private static final long serialVersionUID = 1L;
  private final String[] extensions;
  private final String type;
  private final String description;

  public ArchiveDescriptor(String[] extensions, String type, String description) {
    this.extensions = extensions;
    this.type = type;
    this.description = description;
  }

  public String[] getExtensions() { return extensions; }
  public String getType() { return type; }
  public String getDescription() { return description; }

  /** The extensions separated by spaces. */
  public static String extensionsToString(String[] extensions) {
    return extensions == null ? "" : String.join(" ", extensions);
  }

  public static String getTypeDescription(String type) {
    return type == null ? "" : type;
  }
}
