/*
 * The content of the Author outline tree: the children of each node as the outline model gives
 * them (filtered by name, flat or nested), less the nodes that the framework's outline customizer
 * rejects. It also keeps whether the document is editable, which the drag source asks.
 */
package com.valtevik.editor.editors.author.outline;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

import ro.sync.ecss.component.ui.outline.OutlineTreeModel;
import ro.sync.ecss.extensions.api.node.AuthorNode;
import ro.sync.ecss.extensions.api.structure.AuthorOutlineCustomizer;

/**
 * Content of the Author outline tree.
 */
public class OutlineContentProvider implements ITreeContentProvider {

  /**
   * The outline model, null when there is no Author component.
   */
  private final OutlineTreeModel model;

  /**
   * The input of the viewer, null before it is set.
   */
  private Object input;

  /**
   * <code>true</code> when the document is editable.
   */
  private boolean editState = true;

  /**
   * Rejects nodes, null for none.
   */
  private AuthorOutlineCustomizer outlineCustomizer;

  /**
   * @param model The outline model, null when there is no Author component.
   */
  public OutlineContentProvider(OutlineTreeModel model) {
    this.model = model;
  }

  /**
   * @return The input of the viewer; before it is set, the root of the model.
   */
  public Object getInput() {
    if (input == null && model != null) {
      return model.getRoot();
    }
    return input;
  }

  /**
   * @param editState <code>true</code> when the document is editable.
   */
  public void setEditState(boolean editState) {
    this.editState = editState;
  }

  /**
   * @return <code>true</code> when the document is editable.
   */
  public boolean isEditState() {
    return editState;
  }

  /**
   * @param outlineCustomizer Rejects nodes, null for none.
   */
  public void setOutlineCustomizer(AuthorOutlineCustomizer outlineCustomizer) {
    this.outlineCustomizer = outlineCustomizer;
  }

  @Override
  public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
    this.input = newInput;
  }

  @Override
  public Object[] getElements(Object inputElement) {
    return getChildren(inputElement);
  }

  @Override
  public Object[] getChildren(Object parentElement) {
    if (model == null || parentElement == null) {
      return new Object[0];
    }
    int count = model.getChildCount(parentElement);
    List<Object> children = new ArrayList<Object>(count);
    for (int i = 0; i < count; i++) {
      Object child = model.getChild(parentElement, i);
      if (outlineCustomizer == null || !(child instanceof AuthorNode)
          || outlineCustomizer.acceptNode((AuthorNode) child)) {
        children.add(child);
      }
    }
    return children.toArray();
  }

  @Override
  public Object getParent(Object element) {
    return element instanceof AuthorNode ? ((AuthorNode) element).getParent() : null;
  }

  @Override
  public boolean hasChildren(Object element) {
    return model != null && element != null && model.getChildCount(element) > 0;
  }
}
