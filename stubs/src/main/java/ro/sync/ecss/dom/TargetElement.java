// Stand-in for the absent core library: the element hit by a mouse action in the visual editor.
package ro.sync.ecss.dom;

import java.util.List;

import ro.sync.ecss.extensions.api.node.AttrValue;
import ro.sync.ecss.extensions.api.node.AuthorNode;

/**
 * The element hit by a mouse action: the element itself, as the popups that edit it see it.
 */
public class TargetElement extends ElementNode {

  /** The element hit. */
  private final ElementNode element;

  /** The local name of the element hit. */
  private final String localName;

  /**
   * @param element The element hit.
   * @param localName Its local name.
   */
  public TargetElement(ElementNode element, String localName) {
    super(element.getName(), element.getParent());
    this.element = element;
    this.localName = localName;
  }

  /** @return The element hit. */
  public ElementNode getElement() {
    return element;
  }

  /** @return The local name of the element hit. */
  public String getLocalName() {
    return localName;
  }

  @Override
  public AttrValue getAttribute(String attrName) {
    return element.getAttribute(attrName);
  }

  @Override
  public void setAttribute(String attrName, AttrValue value) {
    element.setAttribute(attrName, value);
  }

  @Override
  public List<String> getAttributeNames() {
    return element.getAttributeNames();
  }

  @Override
  public List<AuthorNode> getContentNodes() {
    return element.getContentNodes();
  }

  @Override
  public String getNamespace() {
    return element.getNamespace();
  }

  @Override
  public int getStartOffset() {
    return element.getStartOffset();
  }

  @Override
  public int getEndOffset() {
    return element.getEndOffset();
  }
}
