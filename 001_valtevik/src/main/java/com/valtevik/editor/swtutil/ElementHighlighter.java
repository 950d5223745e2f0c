package com.valtevik.editor.swtutil;

import com.valtevik.editor.editors.OxygenBaseEditor;

import org.eclipse.swt.custom.CaretEvent;
import org.eclipse.swt.custom.CaretListener;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Follows the caret of a text editor and calls {@link #caretUpdated()} each time it moves,
 * and, when asked, each time the selection changes, so that what depends on the element at
 * the caret (matching brackets, the light bulb, the breadcrumb, the outline) can follow it.
 */
public class ElementHighlighter {

  /**
   * The text widget followed, <code>null</code> once uninstalled.
   */
  private StyledText textWidget;

  /**
   * <code>true</code> while the hook is called.
   */
  private boolean active;

  /**
   * Calls the hook on caret moves.
   */
  private final CaretListener caretListener = new CaretListener() {
    @Override
    public void caretMoved(CaretEvent event) {
      if (active) {
        caretUpdated();
      }
    }
  };

  /**
   * Calls the hook on selection changes.
   */
  private final SelectionListener selectionListener = new SelectionListener() {
    @Override
    public void widgetSelected(SelectionEvent e) {
      if (active) {
        caretUpdated();
      }
    }

    @Override
    public void widgetDefaultSelected(SelectionEvent e) {
      // Nothing to do.
    }
  };

  /**
   * Starts following the caret of the editor's text widget.
   *
   * @param editor The editor.
   * @param active <code>true</code> to call the hook from the start.
   * @param trackSelection <code>true</code> to call the hook on selection changes too.
   */
  public ElementHighlighter(OxygenBaseEditor editor, boolean active, boolean trackSelection) {
    this.active = active;
    textWidget = editor.getStyledText();
    if (textWidget != null && !textWidget.isDisposed()) {
      textWidget.addCaretListener(caretListener);
      if (trackSelection) {
        textWidget.addSelectionListener(selectionListener);
      }
    }
  }

  /**
   * Called when the caret moved. Does nothing; subclasses do their work here.
   */
  public void caretUpdated() {
    // Subclasses react.
  }

  /**
   * @param active <code>true</code> to call the hook, <code>false</code> to stop calling it.
   */
  public void setActive(boolean active) {
    this.active = active;
  }

  /**
   * Stops following the caret.
   */
  public void uninstall() {
    if (textWidget != null && !textWidget.isDisposed()) {
      textWidget.removeCaretListener(caretListener);
      textWidget.removeSelectionListener(selectionListener);
    }
    textWidget = null;
  }
}
