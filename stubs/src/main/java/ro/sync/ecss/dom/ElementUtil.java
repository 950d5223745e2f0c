// Stand-in for the absent core library: helpers over the elements of the visual editor's model.
package ro.sync.ecss.dom;

import ro.sync.ecss.extensions.api.node.AuthorElement;
import ro.sync.ecss.extensions.api.node.AuthorNode;

/**
 * Helpers over elements.
 */
public class ElementUtil {

  /**
   * @param element The element.
   * @param inherited <code>true</code> to look at the ancestors too.
   * @return <code>true</code> when the element (or, if asked, an ancestor) has an xml:base attribute
   *         and the model knows its base URL.
   */
  public static boolean usesXMLBase(AuthorElement element, boolean inherited) {
    AuthorNode node = element;
    while (node instanceof AuthorElement) {
      if (((AuthorElement) node).getAttribute("xml:base") != null) {
        return element.getXMLBaseURL() != null;
      }
      if (!inherited) {
        break;
      }
      node = node.getParent();
    }
    return false;
  }
}
