/*
 * A label that acts like a link: it is drawn in the link colour with a hand cursor, and a click
 * on it (or Enter / Space while it has the focus) runs the action the subclass gives.
 */
package com.valtevik.editor.swtutil;

import org.eclipse.jface.resource.JFaceColors;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * A clickable label that runs an action.
 */
public abstract class ActionButton extends Label {

  /**
   * Constructor.
   *
   * @param parent The parent.
   * @param text The text of the label.
   */
  public ActionButton(Composite parent, String text) {
    super(parent, SWT.NONE);
    setText(text);
    setForeground(JFaceColors.getHyperlinkText(getDisplay()));
    setCursor(getDisplay().getSystemCursor(SWT.CURSOR_HAND));
    addListener(SWT.MouseUp, e -> {
      if (e.button == 1) {
        performAction();
      }
    });
    addListener(SWT.KeyDown, e -> {
      if (e.character == SWT.CR || e.character == ' ') {
        performAction();
      }
    });
  }

  /**
   * Constructor.
   *
   * @param parent The parent.
   * @param text The text of the label.
   * @param link <code>false</code> to draw the text in the normal foreground colour instead of
   * the link colour.
   */
  public ActionButton(Composite parent, String text, boolean link) {
    this(parent, text);
    if (!link) {
      setForeground(null);
    }
  }

  /**
   * The action run when the label is clicked.
   */
  protected abstract void performAction();

  /**
   * Allows this subclass of an SWT widget.
   */
  @Override
  protected void checkSubclass() {
    // Subclassing is allowed: the label is used as it is.
  }
}
