// Stand-in for the absent core library: reads and writes the archive type descriptors in the options.
package ro.sync.exml.zip;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ro.sync.exml.options.Options;

public class ArchiveTypesOptions {
  private static final String KEY = "archive.types.descriptors";

  public static List<ArchiveDescriptor> loadDescriptors(Options options) {
    Object[] stored = options.getObjectArrayProperty(KEY);
    List<ArchiveDescriptor> result = new ArrayList<ArchiveDescriptor>();
    if (stored != null) {
      for (Object o : stored) {
        result.add((ArchiveDescriptor) o);
      }
    }
    return result;
  }

  public static void saveDescriptors(Options options, List<ArchiveDescriptor> descriptors) {
    options.setObjectArrayProperty(KEY, descriptors.toArray(new ArchiveDescriptor[0]));
  }
}
