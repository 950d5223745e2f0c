// Stand-in for the absent core library: customizer of the default options on a platform.
package ro.sync.options;

import ro.sync.exml.options.Options;

/**
 * customizer of the default options on a platform. The platform installs its implementation with setInstance; the core calls it through
 * getInstance.
 */
public abstract class OptionsCustomizer {

  /** The installed implementation. */
  private static OptionsCustomizer instance;

  /** @param impl The implementation to use from now on. */
  public static void setInstance(OptionsCustomizer impl) {
    instance = impl;
  }

  /** @return The installed implementation, <code>null</code> before one is installed. */
  public static OptionsCustomizer getInstance() {
    return instance;
  }

  /** Sets the platform's own defaults into the options of a first start. */
  public abstract void customizeDefaultOptions(Options options);
}
