/*
 * The push button that the in-place action editors place in the Author canvas. It is created
 * on the canvas composite, flat when the form control asks for a transparent or toolbar look,
 * and is sized and placed on the bounds of the edited cell when its component is asked for.
 * Each configuration of an editor creates a new button; reset disposes the previous one.
 */
package com.valtevik.editor.editors.author.inplace;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import ro.sync.exml.view.graphics.Rectangle;

/**
 * A button shown in place in the Author canvas.
 */
public class ToolbarButton {

  /**
   * The SWT button.
   */
  private final Button button;

  /**
   * @param button The SWT button.
   */
  private ToolbarButton(Button button) {
    this.button = button;
  }

  /**
   * Creates a button.
   *
   * @param parent The canvas composite.
   * @param transparent <code>true</code> for a flat button that takes the parent's background.
   * @param forceToolbarLook <code>true</code> for a flat, toolbar-like button.
   * @return The button.
   */
  public static ToolbarButton create(Composite parent, boolean transparent, boolean forceToolbarLook) {
    int style = SWT.PUSH;
    if (transparent || forceToolbarLook) {
      style |= SWT.FLAT;
    }
    Button button = new Button(parent, style);
    if (transparent) {
      button.setBackground(parent.getBackground());
    }
    return new ToolbarButton(button);
  }

  /** @param text The text. */
  public void setText(String text) {
    button.setText(text != null ? text : "");
  }

  /** @param image The image, or <code>null</code>. */
  public void setImage(Image image) {
    button.setImage(image);
  }

  /** @param tooltip The tooltip, or <code>null</code>. */
  public void setToolTipText(String tooltip) {
    button.setToolTipText(tooltip);
  }

  /** @param font The font. */
  public void setFont(Font font) {
    button.setFont(font);
  }

  /** @param color The text colour. */
  public void setForeground(Color color) {
    button.setForeground(color);
  }

  /** @param enabled Whether the button can be pressed. */
  public void setEnabled(boolean enabled) {
    button.setEnabled(enabled);
  }

  /** @param listener Told of the keyboard traversals. */
  public void addTraverseListener(TraverseListener listener) {
    button.addTraverseListener(listener);
  }

  /** @param listener Told of the key presses. */
  public void addKeyListener(KeyListener listener) {
    button.addKeyListener(listener);
  }

  /** @param listener Told when the button is pressed. */
  public void addSelectionListener(SelectionListener listener) {
    button.addSelectionListener(listener);
  }

  /** @param listener Told when the button is disposed. */
  public void addDisposeListener(DisposeListener listener) {
    button.addDisposeListener(listener);
  }

  /**
   * Sizes the button to its text and image.
   */
  public void refreshLayout() {
    if (!button.isDisposed()) {
      button.pack();
    }
  }

  /**
   * Places the button at the cell's location, at its preferred size but at least the cell's.
   *
   * @param bounds The bounds of the edited cell.
   * @return The SWT control.
   */
  public Control createComponent(Rectangle bounds) {
    Point size = button.computeSize(SWT.DEFAULT, SWT.DEFAULT);
    if (bounds != null) {
      button.setBounds(bounds.x, bounds.y, Math.max(size.x, bounds.width), Math.max(size.y, bounds.height));
    } else {
      button.setSize(size);
    }
    return button;
  }

  /**
   * Gives the button the keyboard focus.
   */
  public void setFocus() {
    if (!button.isDisposed()) {
      button.setFocus();
    }
  }

  /**
   * @return The display location just under the button, where a popup opens.
   */
  public Point getPopupLocation() {
    return button.toDisplay(0, button.getSize().y);
  }

  /**
   * Releases the button, so that a new one can be configured.
   */
  public void reset() {
    dispose();
  }

  /**
   * Disposes the button.
   */
  public void dispose() {
    if (!button.isDisposed()) {
      button.dispose();
    }
  }
}
