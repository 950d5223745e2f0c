// Stand-in for the absent core library: the element hit by a mouse action in the visual editor.
package ro.sync.ecss.dom;

/**
 * The element that was hit.
 */
public class TargetElement {

  /** The element. */
  private final AuthorElement2 element;
  /** The local name. */
  private final String localName;

  /**
   * @param element The element.
   * @param localName The local name.
   */
  public TargetElement(AuthorElement2 element, String localName) {
    this.element = element;
    this.localName = localName;
  }

  /** @return The element. */
  public AuthorElement2 getElement() {
    return element;
  }

  /** @return The local name. */
  public String getLocalName() {
    return localName;
  }
}
