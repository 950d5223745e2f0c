// Stand-in for the absent core library: the element context at an offset in an XML document.
package ro.sync.contentcompletion.xml;

/**
 * The element context at an offset in an XML document.
 */
public class Context {

  /** The prefixes declared at the context. */
  private final ro.sync.xml.ProxyNamespaceMapping prefixNamespaceMapping = new ro.sync.xml.ProxyNamespaceMapping();

  /**
   * @return The prefixes declared at the context.
   */
  public ro.sync.xml.ProxyNamespaceMapping getPrefixNamespaceMapping() {
    return prefixNamespaceMapping;
  }

  /** The elements from the root to the context element. */
  private final java.util.Stack<ContextElement> elementStack = new java.util.Stack<ContextElement>();

  /**
   * @return The elements from the root to the context element, the innermost on top.
   */
  public java.util.Stack<ContextElement> getElementStack() {
    return elementStack;
  }
}
