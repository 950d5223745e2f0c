// Stand-in for the absent core library: resolves what the schema says about an element found in a document.
package ro.sync.contentcompletion.xml;

import ro.sync.document.SyntaxDocumentBase;

/**
 * Resolves what the schema says about an element found in a document.
 */
public class ElementInfoResolver {

  /**
   * @param element The schema element.
   * @param context The completion context of the element.
   * @param name The name of the element in the document.
   * @param document The document.
   * @param offset The offset of the element.
   * @return The information on the element: the schema element itself.
   */
  public static Object resolve(CIElement element, Context context, String name, SyntaxDocumentBase document, int offset) {
    return element;
  }
}
