/*
 * A plain value offered in a parameter combo: a label shown in the list and the value it stands
 * for. Parameter values that are neither names nor namespaces are offered as value items.
 */
package com.valtevik.editor.parameter.widget;

import ro.sync.exml.xmlrefactory.ui.editor.nodes.ValueNode;

/**
 * A labelled value in a parameter combo.
 */
public class ValueItem extends ValueNode {

  /**
   * The label shown.
   */
  private final String label;

  /**
   * The value.
   */
  private final Object value;

  /**
   * Constructor.
   *
   * @param label The label shown.
   * @param value The value.
   */
  public ValueItem(String label, Object value) {
    this.label = label;
    this.value = value;
  }

  /**
   * @return The label shown.
   */
  public String getLabel() {
    return label;
  }

  /**
   * @return The value.
   */
  public Object getValue() {
    return value;
  }
}
