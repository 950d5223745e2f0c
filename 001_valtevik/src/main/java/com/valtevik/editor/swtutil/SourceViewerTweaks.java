/*
 * Small fixes for source viewers that live outside a text editor (in dialogs, views and panels).
 * There the workbench's global Select All, Undo and Redo actions do not reach the viewer, so the
 * keys are handled on the viewer's text widget itself. Installing twice on one viewer does
 * nothing the second time.
 */
package com.valtevik.editor.swtutil;

import org.eclipse.jface.text.ITextOperationTarget;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Installs the editing keys on a source viewer.
 */
public class SourceViewerTweaks {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(SourceViewerTweaks.class.getName());

  /**
   * The widget data key that marks a viewer as already tweaked.
   */
  private static final String INSTALLED_KEY = SourceViewerTweaks.class.getName();

  /**
   * Static helpers only.
   */
  private SourceViewerTweaks() {
  }

  /**
   * Makes Ctrl+A (Cmd+A) select all, Ctrl+Z undo and Ctrl+Y or Ctrl+Shift+Z redo in the viewer.
   *
   * @param viewer The source viewer.
   */
  public static void install(final SourceViewer viewer) {
    StyledText text = viewer.getTextWidget();
    if (text == null || text.isDisposed() || text.getData(INSTALLED_KEY) != null) {
      return;
    }
    text.setData(INSTALLED_KEY, Boolean.TRUE);
    text.addKeyListener(new KeyAdapter() {
      @Override
      public void keyPressed(KeyEvent e) {
        if ((e.stateMask & SWT.MOD1) == 0) {
          return;
        }
        int operation = -1;
        char key = Character.toLowerCase((char) e.keyCode);
        if (key == 'a') {
          operation = ITextOperationTarget.SELECT_ALL;
        } else if (key == 'z') {
          operation = (e.stateMask & SWT.SHIFT) != 0 ? ITextOperationTarget.REDO : ITextOperationTarget.UNDO;
        } else if (key == 'y') {
          operation = ITextOperationTarget.REDO;
        }
        if (operation != -1 && viewer.canDoOperation(operation)) {
          viewer.doOperation(operation);
          e.doit = false;
          if (logger.isDebugEnabled()) {
            logger.debug("Text operation " + operation + " done by key");
          }
        }
      }
    });
  }
}
