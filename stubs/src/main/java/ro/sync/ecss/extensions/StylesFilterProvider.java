// Stand-in for the absent core library: provider of the Author styles filters.
package ro.sync.ecss.extensions;

import java.net.URL;

import ro.sync.ecss.extensions.api.StylesFilter;
import ro.sync.exml.workspace.api.editor.documenttype.DocumentTypeInformation;

/**
 * provider of the Author styles filters. The platform installs its implementation with setInstance; the core calls it through
 * getInstance.
 */
public abstract class StylesFilterProvider {

  /** The installed implementation. */
  private static StylesFilterProvider instance;

  /** @param impl The implementation to use from now on. */
  public static void setInstance(StylesFilterProvider impl) {
    instance = impl;
  }

  /** @return The installed implementation, <code>null</code> before one is installed. */
  public static StylesFilterProvider getInstance() {
    return instance;
  }

  /** @return The styles filter for the document, <code>null</code> if there is none. */
  public abstract StylesFilter createStylesFilter(URL context, DocumentTypeInformation docInfo);
}
