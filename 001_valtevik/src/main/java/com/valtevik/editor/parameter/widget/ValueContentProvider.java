/*
 * Content provider of a parameter combo. It is given the parameter's possible values, turns each
 * into the node the combo shows (an element name, an attribute name, a namespace or a plain
 * item, as the subclass decides) and finds the node that stands for a value, so the combo can
 * select it.
 */
package com.valtevik.editor.parameter.widget;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.IStructuredContentProvider;

import ro.sync.exml.xmlrefactory.command.ParameterValue;
import ro.sync.exml.xmlrefactory.ui.editor.nodes.AttributeNameNode;
import ro.sync.exml.xmlrefactory.ui.editor.nodes.ElementNameNode;
import ro.sync.exml.xmlrefactory.ui.editor.nodes.NamespaceNode;
import ro.sync.exml.xmlrefactory.ui.editor.nodes.ValueNode;

/**
 * Gives the nodes of a parameter combo.
 */
public abstract class ValueContentProvider implements IStructuredContentProvider {

  /**
   * The nodes, in the order of the values.
   */
  private List<Object> nodes = new ArrayList<Object>();

  /**
   * Sets the values shown; a value that is already a node is kept as it is.
   *
   * @param values The values, may be <code>null</code> for none.
   */
  public void setValues(Object[] values) {
    List<Object> newNodes = new ArrayList<Object>();
    if (values != null) {
      for (Object value : values) {
        if (value != null) {
          newNodes.add(value instanceof ValueNode || value instanceof ParameterValue ? value : toNode(value));
        }
      }
    }
    nodes = newNodes;
  }

  /**
   * @param value A value that is not a node.
   * @return The node that shows it.
   */
  protected abstract Object toNode(Object value);

  /**
   * Finds the node that stands for a value: the node itself, or the node whose text equals the
   * value's text.
   *
   * @param value The value, may be <code>null</code>.
   * @return The node, <code>null</code> if none stands for it.
   */
  public ValueNode findNode(Object value) {
    ValueNode found = null;
    if (value != null) {
      String text = value instanceof ValueNode ? getText(value) : value.toString();
      for (Object node : nodes) {
        if (node instanceof ValueNode && (node.equals(value) || text.equals(getText(node)))) {
          found = (ValueNode) node;
          break;
        }
      }
    }
    return found;
  }

  /**
   * @param node A node.
   * @return The text the node stands for.
   */
  static String getText(Object node) {
    String text;
    if (node instanceof ElementNameNode) {
      text = ((ElementNameNode) node).getName();
    } else if (node instanceof AttributeNameNode) {
      text = ((AttributeNameNode) node).getName();
    } else if (node instanceof NamespaceNode) {
      text = ((NamespaceNode) node).getNamespace();
    } else if (node instanceof ValueItem) {
      text = ((ValueItem) node).getLabel();
    } else if (node instanceof ParameterValue) {
      text = ((ParameterValue) node).getValue();
    } else {
      text = String.valueOf(node);
    }
    return text;
  }

  /**
   * @see org.eclipse.jface.viewers.IStructuredContentProvider#getElements(java.lang.Object)
   */
  @Override
  public Object[] getElements(Object inputElement) {
    return nodes.toArray();
  }
}
