/*
 * One tab of the Markdown preview: the canvas that shows a preview kind, with its Copy action (the
 * page's primary action) and its Select All action.
 */
package com.valtevik.editor.editors.md;

import com.valtevik.editor.editors.author.AuthorEditorComponent;
import com.valtevik.editor.editors.author.ui.actions.CopyAction;
import com.valtevik.editor.editors.author.ui.actions.SelectAllAction;

/**
 * A tab of the Markdown preview.
 */
public class PreviewPage {

  /**
   * The canvas.
   */
  private final AuthorEditorComponent canvas;

  /**
   * The Copy action, the primary one.
   */
  private final CopyAction copyAction;

  /**
   * The Select All action.
   */
  private final SelectAllAction selectAllAction;

  /**
   * Constructor.
   *
   * @param canvas The canvas.
   * @param copyAction The Copy action, the primary one.
   * @param selectAllAction The Select All action.
   */
  public PreviewPage(AuthorEditorComponent canvas, CopyAction copyAction, SelectAllAction selectAllAction) {
    this.canvas = canvas;
    this.copyAction = copyAction;
    this.selectAllAction = selectAllAction;
  }

  /**
   * @return The canvas.
   */
  public AuthorEditorComponent getCanvas() {
    return canvas;
  }

  /**
   * @return The primary action of the page, Copy.
   */
  public CopyAction getPrimaryAction() {
    return copyAction;
  }
}
