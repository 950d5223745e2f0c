/*
 * Lays out a styled text with SWT for the core renderers.
 */
package com.valtevik.editor.editors.xsd.canvas;

import org.eclipse.swt.graphics.Device;

import ro.sync.exml.view.graphics.AttributedString;
import ro.sync.exml.view.graphics.TextLayout;

/**
 * SWT text layout.
 */
public class SwtTextLayout implements TextLayout {

  /**
   * The SWT layout.
   */
  private final org.eclipse.swt.graphics.TextLayout layout;

  /**
   * Constructor.
   *
   * @param text The text.
   * @param device The device to lay out for.
   */
  public SwtTextLayout(AttributedString text, Device device) {
    layout = new org.eclipse.swt.graphics.TextLayout(device);
    layout.setText(text.getText() == null ? "" : text.getText());
  }

  @Override
  public int getWidth() {
    return layout.getBounds().width;
  }

  @Override
  public void dispose() {
    layout.dispose();
  }
}
