// Stand-in for the absent core library: the archive descriptors that already exist, against which a new one is checked.
package ro.sync.exml.options;

import java.util.List;

import ro.sync.exml.zip.ArchiveDescriptor;

public class ExistingDescriptors {
  private final List<ArchiveDescriptor> descriptors;

  public ExistingDescriptors(List<ArchiveDescriptor> descriptors) {
    this.descriptors = descriptors;
  }

  /** @return The descriptor that already covers the extension (ignoring case), or null. */
  public ArchiveDescriptor findByExtension(String extension) {
    for (ArchiveDescriptor d : descriptors) {
      if (d.getExtensions() != null) {
        for (String e : d.getExtensions()) {
          if (e.equalsIgnoreCase(extension)) {
            return d;
          }
        }
      }
    }
    return null;
  }
}
