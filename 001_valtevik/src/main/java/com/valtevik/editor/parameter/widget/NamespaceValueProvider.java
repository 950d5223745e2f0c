/*
 * Content provider of a parameter combo that offers namespaces.
 */
package com.valtevik.editor.parameter.widget;

import ro.sync.exml.xmlrefactory.ui.editor.nodes.NamespaceNode;

/**
 * Offers namespaces.
 */
public class NamespaceValueProvider extends ValueContentProvider {

  /**
   * @see com.valtevik.editor.parameter.widget.ValueContentProvider#toNode(java.lang.Object)
   */
  @Override
  protected Object toNode(Object value) {
    return new NamespaceNode(value.toString(), null);
  }
}
