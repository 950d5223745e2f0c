/*
 * Content provider of a parameter combo that offers element names.
 */
package com.valtevik.editor.parameter.widget;

import ro.sync.exml.xmlrefactory.ui.editor.nodes.ElementNameNode;

/**
 * Offers element names.
 */
public class ElementValueProvider extends ValueContentProvider {

  /**
   * @see com.valtevik.editor.parameter.widget.ValueContentProvider#toNode(java.lang.Object)
   */
  @Override
  protected Object toNode(Object value) {
    return new ElementNameNode(value.toString(), null);
  }
}
