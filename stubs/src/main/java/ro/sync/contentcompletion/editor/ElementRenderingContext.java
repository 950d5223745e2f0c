// Stand-in for the absent core library: what a rendering customizer is told about an element proposal.
package ro.sync.contentcompletion.editor;

import ro.sync.contentcompletion.xml.CIElement;

/**
 * What a rendering customizer is told about an element proposal.
 */
public class ElementRenderingContext {

  /** The element. */
  private final CIElement element;

  /**
   * @param element The element.
   */
  public ElementRenderingContext(CIElement element) {
    this.element = element;
  }

  /** @return The element. */
  public CIElement getElement() {
    return element;
  }
}
