// Stand-in for the absent core library: initialization of the core after the platform hooks are set.
package ro.sync.exml.init;

import ro.sync.exml.options.Options;

public class Initializer {
  private static boolean initialized;

  /** Loads the options once the platform hooks are in place. */
  public static void initialize() {
    if (!initialized) {
      initialized = true;
      Options.getInstance();
    }
  }
}
