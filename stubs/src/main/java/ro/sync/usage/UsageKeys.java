// Stand-in for the absent core library: builds the keys under which feature usage is tracked.
package ro.sync.usage;

import java.util.Locale;

/**
 * Usage tracking keys.
 */
public class UsageKeys {

  private UsageKeys() {
  }

  /**
   * @param name A name, such as a document type name.
   * @return The name as a key part: upper case, with runs of other characters than letters and
   *         digits turned into an underscore.
   */
  public static String normalize(String name) {
    if (name == null) {
      return "UNKNOWN";
    }
    return name.trim().toUpperCase(Locale.ENGLISH).replaceAll("[^A-Z0-9]+", "_");
  }
}
