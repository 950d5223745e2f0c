/*
 * A preview that can be selected in the template gallery, with the colours it is painted in:
 * the list selection colours when selected, a light hover background under the mouse, the list
 * colours otherwise, and the link colour for its online preview link.
 */
package com.valtevik.editor.editors.dita.transform.publishing.templates;

import org.eclipse.jface.resource.JFaceColors;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

/**
 * A selectable preview.
 */
public interface SelectablePreview {

  /** Background of a selected preview. */
  Color SELECTED_BACKGROUND = Display.getDefault().getSystemColor(SWT.COLOR_LIST_SELECTION);
  /** Foreground of a selected preview. */
  Color SELECTED_FOREGROUND = Display.getDefault().getSystemColor(SWT.COLOR_LIST_SELECTION_TEXT);
  /** Background of the preview under the mouse. */
  Color HOVER_BACKGROUND = Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_LIGHT_SHADOW);
  /** Background of a preview. */
  Color DEFAULT_BACKGROUND = Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND);
  /** Foreground of a preview. */
  Color DEFAULT_FOREGROUND = Display.getDefault().getSystemColor(SWT.COLOR_LIST_FOREGROUND);
  /** Colour of the online preview link. */
  Color LINK_FOREGROUND = JFaceColors.getHyperlinkText(Display.getDefault());

  /**
   * Paints the preview for its selection and hover state.
   */
  void updateColors();

  /**
   * @return <code>true</code> if the preview is selected.
   */
  boolean isSelected();

  /**
   * @return The widget of the preview.
   */
  Composite getComposite();

  /**
   * @param setFocus <code>true</code> to select the preview and give it the focus.
   */
  void setSelected(boolean setFocus);

  /**
   * Clears the selection of the preview.
   */
  void clearSelection();
}
