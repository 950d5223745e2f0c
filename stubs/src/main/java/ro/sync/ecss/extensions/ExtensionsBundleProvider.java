// Stand-in for the absent core library: provider of the Author extensions bundles.
package ro.sync.ecss.extensions;

import java.net.URL;

import ro.sync.ecss.extensions.api.ExtensionsBundle;
import ro.sync.exml.workspace.api.editor.documenttype.DocumentTypeInformation;

/**
 * provider of the Author extensions bundles. The platform installs its implementation with setInstance; the core calls it through
 * getInstance.
 */
public abstract class ExtensionsBundleProvider {

  /** The installed implementation. */
  private static ExtensionsBundleProvider instance;

  /** @param impl The implementation to use from now on. */
  public static void setInstance(ExtensionsBundleProvider impl) {
    instance = impl;
  }

  /** @return The installed implementation, <code>null</code> before one is installed. */
  public static ExtensionsBundleProvider getInstance() {
    return instance;
  }

  /** @return The extensions bundle for the framework, <code>null</code> if there is none. */
  public abstract ExtensionsBundle createExtensionsBundle(URL frameworkURL, DocumentTypeInformation docInfo);
}
