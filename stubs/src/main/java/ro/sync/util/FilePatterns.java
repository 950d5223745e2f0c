// Stand-in for the absent core library: the file name patterns offered in file filters.
package ro.sync.util;

/**
 * The file name patterns offered in file filters; none are configured here.
 */
public class FilePatterns {
  /** @return The patterns, an empty array. */
  public static String[] getPatterns() {
    return new String[0];
  }
}
