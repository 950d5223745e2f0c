// Stand-in for the absent core library: gives the locator of the element that a link points to.
package ro.sync.ecss.extensions.api.link;

import ro.sync.contentcompletion.xml.CompletionContext;

/**
 * Creates element locators for links.
 */
public interface ElementLocatorProvider {

  /**
   * @param context The content completion context of the document, may be null.
   * @param link The link.
   * @return The locator, null if the link cannot be located.
   */
  ElementLocator getElementLocator(CompletionContext context, String link);
}
