/*
 * The source viewer configuration of the Markdown editor: the editable base support of the text
 * editors (highlighting, hovers, assist), bound to the Markdown editor.
 */
package com.valtevik.editor.editors.md;

import com.valtevik.editor.editors.EditorAssistSupport;

/**
 * Source viewer configuration of the Markdown editor.
 */
public class MDEditorConfiguration extends EditorAssistSupport {

  /**
   * @param editor The Markdown editor.
   */
  public MDEditorConfiguration(MDEditor editor) {
    super(editor, true);
  }
}
