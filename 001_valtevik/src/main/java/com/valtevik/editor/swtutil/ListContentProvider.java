/*
 * Content provider for viewers whose input is a list, any other collection or an array: the
 * elements are the input's items, in order. A null or other input gives no elements. Subclasses
 * override getElements when the elements come from elsewhere.
 */
package com.valtevik.editor.swtutil;

import java.util.Collection;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Structured content provider over a collection or an array.
 */
public class ListContentProvider implements IStructuredContentProvider {

  /**
   * No elements.
   */
  private static final Object[] NO_ELEMENTS = new Object[0];

  /**
   * @see org.eclipse.jface.viewers.IStructuredContentProvider#getElements(java.lang.Object)
   */
  @Override
  public Object[] getElements(Object inputElement) {
    if (inputElement instanceof Collection) {
      return ((Collection<?>) inputElement).toArray();
    } else if (inputElement instanceof Object[]) {
      return (Object[]) inputElement;
    }
    return NO_ELEMENTS;
  }

  /**
   * @see org.eclipse.jface.viewers.IContentProvider#inputChanged(org.eclipse.jface.viewers.Viewer,
   *      java.lang.Object, java.lang.Object)
   */
  @Override
  public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
    // Nothing is cached: getElements reads the input each time.
  }

  /**
   * @see org.eclipse.jface.viewers.IContentProvider#dispose()
   */
  @Override
  public void dispose() {
    // Nothing to release.
  }
}
