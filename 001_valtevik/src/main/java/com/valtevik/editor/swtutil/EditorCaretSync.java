/*
 * Keeps something in step with the caret of a text editor: each caret move (and, if asked, each
 * change of the text) calls synchronize, which subclasses implement.
 */
package com.valtevik.editor.swtutil;

import com.valtevik.editor.editors.xml.AbstractXMLTextEditor;
import org.eclipse.swt.custom.CaretListener;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.SWT;

/**
 * Follows the caret of a text editor.
 */
public abstract class EditorCaretSync {

  /**
   * The text widget followed, null if the editor has none yet.
   */
  private final StyledText text;

  /**
   * Calls synchronize on caret moves.
   */
  private final CaretListener caretListener = e -> synchronize();

  /**
   * Calls synchronize on text changes.
   */
  private final Listener modifyListener = e -> synchronize();

  /**
   * true if text changes are followed too.
   */
  private final boolean followTextChanges;

  /**
   * @param editor The editor.
   * @param followCaret <code>true</code> to start following the caret at once.
   * @param followTextChanges <code>true</code> to synchronize on text changes too.
   */
  public EditorCaretSync(AbstractXMLTextEditor editor, boolean followCaret, boolean followTextChanges) {
    this.text = editor.getStyledText();
    this.followTextChanges = followTextChanges;
    if (followCaret && text != null && !text.isDisposed()) {
      text.addCaretListener(caretListener);
      if (followTextChanges) {
        text.addListener(SWT.Modify, modifyListener);
      }
    }
  }

  /**
   * Brings the followed thing in step with the caret.
   */
  public abstract void synchronize();

  /**
   * Stops following the editor.
   */
  public void stop() {
    if (text != null && !text.isDisposed()) {
      text.removeCaretListener(caretListener);
      if (followTextChanges) {
        text.removeListener(SWT.Modify, modifyListener);
      }
    }
  }
}
