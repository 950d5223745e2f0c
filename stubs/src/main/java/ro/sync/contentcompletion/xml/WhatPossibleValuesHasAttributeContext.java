// Stand-in for the absent core library: the context in which content completion proposes values for an attribute.
package ro.sync.contentcompletion.xml;

import ro.sync.xml.ProxyNamespaceMapping;

/**
 * The element and attribute whose values are asked for, with the namespace mapping in scope.
 */
public class WhatPossibleValuesHasAttributeContext {

  /** The prefix to namespace mapping in scope. */
  private final ProxyNamespaceMapping prefixNamespaceMapping;
  /** The attribute name. */
  private final String attributeName;

  /**
   * @param attributeName The attribute name.
   * @param prefixNamespaceMapping The prefix to namespace mapping in scope.
   */
  public WhatPossibleValuesHasAttributeContext(String attributeName,
      ProxyNamespaceMapping prefixNamespaceMapping) {
    this.attributeName = attributeName;
    this.prefixNamespaceMapping = prefixNamespaceMapping;
  }

  /** @return The attribute name. */
  public String getAttributeName() {
    return attributeName;
  }

  /** @return The prefix to namespace mapping in scope. */
  public ProxyNamespaceMapping getPrefixNamespaceMapping() {
    return prefixNamespaceMapping;
  }
}
