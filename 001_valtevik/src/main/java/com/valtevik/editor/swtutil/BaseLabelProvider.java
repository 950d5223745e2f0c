/*
 * Label provider of the plug-in's trees and lists that may also give a font and colours per
 * element: subclasses override getText, getImage, getFont, getForeground or getBackground, and
 * what they do not override is the viewer's default (no font, no colours).
 */
package com.valtevik.editor.swtutil;

import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.IFontProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;

/**
 * Label provider with fonts and colours.
 */
public class BaseLabelProvider extends LabelProvider implements IFontProvider, IColorProvider {

  /**
   * @return <code>null</code>: the viewer's font.
   * @see org.eclipse.jface.viewers.IFontProvider#getFont(java.lang.Object)
   */
  @Override
  public Font getFont(Object element) {
    return null;
  }

  /**
   * @return <code>null</code>: the viewer's text colour.
   * @see org.eclipse.jface.viewers.IColorProvider#getForeground(java.lang.Object)
   */
  @Override
  public Color getForeground(Object element) {
    return null;
  }

  /**
   * @return <code>null</code>: the viewer's background colour.
   * @see org.eclipse.jface.viewers.IColorProvider#getBackground(java.lang.Object)
   */
  @Override
  public Color getBackground(Object element) {
    return null;
  }
}
