/*
 * Label provider for lists and combo boxes whose elements are plain values (names, paths, option
 * values): the label is the element's text, and null shows as an empty label. Subclasses override
 * getText for other labels.
 */
package com.valtevik.editor.swtutil;

import org.eclipse.jface.viewers.LabelProvider;

/**
 * Label provider that shows the element's text.
 */
public class SchemaLabelProvider extends LabelProvider {

  /**
   * @see org.eclipse.jface.viewers.LabelProvider#getText(java.lang.Object)
   */
  @Override
  public String getText(Object element) {
    return element != null ? element.toString() : "";
  }
}
