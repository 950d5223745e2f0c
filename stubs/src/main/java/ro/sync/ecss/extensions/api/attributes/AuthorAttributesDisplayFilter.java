// Stand-in for the absent core library: a framework's filter of the attributes shown to the user.
package ro.sync.ecss.extensions.api.attributes;

import ro.sync.ecss.extensions.api.AuthorAccess;
import ro.sync.ecss.extensions.api.node.AuthorElement;

/**
 * Filters the attributes shown.
 */
public abstract class AuthorAttributesDisplayFilter {
  /**
   * @param attributeQName the attribute.
   * @param element the element.
   * @param authorAccess the access.
   * @return true to hide it.
   */
  public abstract boolean shouldFilterOut(String attributeQName, AuthorElement element, AuthorAccess authorAccess);
}
