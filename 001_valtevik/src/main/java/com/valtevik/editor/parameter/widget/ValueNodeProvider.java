/*
 * Content provider of a parameter combo that offers plain values (neither names nor namespaces).
 */
package com.valtevik.editor.parameter.widget;

/**
 * Offers plain values (neither names nor namespaces).
 */
public class ValueNodeProvider extends ValueContentProvider {

  /**
   * @see com.valtevik.editor.parameter.widget.ValueContentProvider#toNode(java.lang.Object)
   */
  @Override
  protected Object toNode(Object value) {
    return new ValueItem(value.toString(), value);
  }
}
