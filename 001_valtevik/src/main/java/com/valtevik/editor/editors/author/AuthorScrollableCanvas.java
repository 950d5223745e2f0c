/*
 * The scrollable canvas that shows an Author viewport. The caret info popup, the drag source and
 * the editor adapter reach the widget through it: the viewport it paints, whether the focus is in
 * it, and (inherited) the scroll origin.
 */
package com.valtevik.editor.editors.author;

import com.valtevik.editor.swtutil.SmartScrollableCanvas;

import org.eclipse.swt.widgets.Composite;

import ro.sync.ecss.AuthorComponentHost;
import ro.sync.ecss.component.AuthorViewport;

/**
 * Scrollable canvas that hosts an Author viewport.
 */
public abstract class AuthorScrollableCanvas extends SmartScrollableCanvas implements AuthorComponentHost {

  /**
   * Constructor.
   *
   * @param parent The parent.
   * @param style The SWT style.
   */
  public AuthorScrollableCanvas(Composite parent, int style) {
    super(parent, style);
  }

  /**
   * @return The viewport painted by this canvas.
   */
  public abstract AuthorViewport getAuthorViewport();

  /**
   * @return true if this canvas or a control inside it has the keyboard focus.
   */
  public boolean isFocusOwnerHost() {
    if (isDisposed()) {
      return false;
    }
    org.eclipse.swt.widgets.Control focus = getDisplay().getFocusControl();
    while (focus != null) {
      if (focus == this) {
        return true;
      }
      focus = focus.getParent();
    }
    return false;
  }
}
