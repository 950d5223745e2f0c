package com.valtevik.editor.editors;

import ro.sync.exml.workspace.api.editor.page.text.actions.TextActionsProvider;

/**
 * The workspace API view of the text page of an editor of the plug-in: the text page
 * adapter over the editor, with the editor's own actions.
 */
public class BaseTextEditorPage extends TextEditorPageAdapter {

  /**
   * The text editor.
   */
  protected final OxygenBaseEditor textEditor;

  /**
   * The actions of the text page.
   */
  private final TextActionsProvider actionsProvider;

  /**
   * @param textEditor The text editor.
   * @param actionsProvider The actions of the text page.
   */
  public BaseTextEditorPage(OxygenBaseEditor textEditor, TextActionsProvider actionsProvider) {
    super(null, textEditor);
    this.textEditor = textEditor;
    this.actionsProvider = actionsProvider;
  }

  /**
   * @return The actions of the text page.
   */
  @Override
  public TextActionsProvider getActionsProvider() {
    return actionsProvider;
  }
}
