/*
 * Shows the validation errors of a visual page. The widget keeps the errors view (the list of the
 * document's errors); when the caret stops on an error, a small popup with the error messages is
 * shown under the error, kept inside the visible area of the page. The popup hides on request,
 * for example when the document or the caret changes. Subclasses say where an error is drawn and
 * which area is visible.
 */
package com.valtevik.editor.editors.errors;

import java.util.concurrent.CopyOnWriteArrayList;
import com.valtevik.editor.editors.author.highlight.HighlightColors;
import ro.sync.ui.f.q;
import ro.sync.ui.f.s;

import java.util.List;

import javax.swing.text.BadLocationException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.ui.f.f;
import ro.sync.ui.f.g;

/**
 * Errors popup of a visual page.
 */
public abstract class ErrorsPopup extends Composite {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(ErrorsPopup.class.getName());

  /**
   * The errors of the document.
   */
  private final f errorsView;

  /**
   * true when the popup follows the caret in the editor.
   */
  private final boolean editorPopup;

  /**
   * The popup shell while it is shown.
   */
  private Shell popupShell;

  /**
   * Constructor.
   *
   * @param parent The parent, the page's widget.
   * @param errorsView The errors of the document.
   * @param isEditorPopup true to show the popup when the caret stops on an error.
   */
  public ErrorsPopup(Composite parent, f errorsView, boolean isEditorPopup) {
    super(parent, SWT.NONE);
    this.errorsView = errorsView;
    this.editorPopup = isEditorPopup;
    addDisposeListener(e -> hidePopup());
  }

  /**
   * @return The errors of the document.
   */
  public f getErrorsView() {
    return errorsView;
  }

  /**
   * @param error An error.
   * @return Its bounds in the page's coordinates.
   * @throws BadLocationException If the error is outside the document.
   */
  protected abstract Rectangle getErrorBounds(g error) throws BadLocationException;

  /**
   * @return The visible area of the page, in the page's coordinates.
   */
  protected abstract Rectangle getVisibleArea();

  /**
   * Shows the messages of the errors at the caret, or hides the popup when there are none.
   *
   * @param offset The caret offset.
   */
  public void caretMoved(int offset) {
    if (!editorPopup || errorsView == null || isDisposed()) {
      return;
    }
    List<g> errors = errorsView.errorsAt(offset);
    if (errors.isEmpty()) {
      hidePopup();
    } else {
      showPopup(errors);
    }
  }

  /**
   * Shows the popup under the first error, with one message per line.
   *
   * @param errors The errors.
   */
  protected void showPopup(List<g> errors) {
    hidePopup();
    Rectangle bounds;
    try {
      bounds = getErrorBounds(errors.get(0));
    } catch (BadLocationException e) {
      logger.debug(e.getMessage(), e);
      return;
    }
    StringBuilder text = new StringBuilder();
    for (g error : errors) {
      if (text.length() > 0) {
        text.append('\n');
      }
      text.append(error.getMessage());
    }
    popupShell = new Shell(getShell(), SWT.NO_FOCUS | SWT.ON_TOP | SWT.TOOL | SWT.BORDER);
    popupShell.setLayout(new FillLayout());
    Label label = new Label(popupShell, SWT.WRAP);
    label.setText(text.toString());
    Point size = popupShell.computeSize(SWT.DEFAULT, SWT.DEFAULT);
    Rectangle visible = getVisibleArea();
    // Under the error, moved left when it would leave the visible area.
    int x = Math.max(visible.x, Math.min(bounds.x, visible.x + visible.width - size.x));
    int y = bounds.y + bounds.height;
    if (y + size.y > visible.y + visible.height) {
      y = Math.max(visible.y, bounds.y - size.y);
    }
    Point location = getParent().toDisplay(x, y);
    popupShell.setBounds(location.x, location.y, size.x, size.y);
    popupShell.setVisible(true);
  }

  /**
   * Hides the popup, if shown.
   */
  public void hidePopup() {
    if (popupShell != null) {
      if (!popupShell.isDisposed()) {
        popupShell.dispose();
      }
      popupShell = null;
    }
  }

  /**
   * The error selection listeners.
   */
  private final List<s> errorSelectionListeners = new CopyOnWriteArrayList<>();

  /**
   * The colours of the problems, by kind of errors view.
   */
  private HighlightColors highlightColors;

  /**
   * @param listener Told when the user selects an error.
   */
  public void addErrorSelectionListener(s listener) {
    errorSelectionListeners.add(listener);
  }

  /**
   * Tells the listeners that an error was selected.
   *
   * @param index The index of the error in the errors view.
   */
  protected void fireErrorSelected(int index) {
    for (s l : errorSelectionListeners) {
      l.b(index, index, true, true);
    }
  }

  /**
   * @param kind The kind of errors view.
   * @param colors The colours of the problems.
   */
  public void setHighlightColors(q kind, HighlightColors colors) {
    this.highlightColors = colors;
    redraw();
  }

  /**
   * @return The colours of the problems, null until set.
   */
  public HighlightColors getHighlightColors() {
    return highlightColors;
  }
}
