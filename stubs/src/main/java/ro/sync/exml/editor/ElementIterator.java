// Stand-in for the absent core library: visits the elements of an edited document in order.
package ro.sync.exml.editor;

/**
 * Visits the elements of a document.
 */
public interface ElementIterator {

  /**
   * Visits the elements, telling the resolver of each one, until it finds its target.
   *
   * @param resolver The resolver.
   * @throws ElementLocatorException If the document cannot be read.
   */
  void iterate(ReferenceLocationResolver resolver) throws ElementLocatorException;
}
