/*
 * Content provider of a parameter combo that offers attribute names.
 */
package com.valtevik.editor.parameter.widget;

import ro.sync.exml.xmlrefactory.ui.editor.nodes.AttributeNameNode;

/**
 * Offers attribute names.
 */
public class AttributeValueProvider extends ValueContentProvider {

  /**
   * @see com.valtevik.editor.parameter.widget.ValueContentProvider#toNode(java.lang.Object)
   */
  @Override
  protected Object toNode(Object value) {
    return new AttributeNameNode(value.toString(), null);
  }
}
