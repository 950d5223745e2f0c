/*
 * The source viewer configuration of the JSON text page: the editable base support of the text
 * editors (highlighting, hovers, assist), bound to the JSON text page.
 */
package com.valtevik.editor.editors.json;

import com.valtevik.editor.editors.EditorAssistSupport;

/**
 * Source viewer configuration of the JSON text page.
 */
public class JSONConfiguration extends EditorAssistSupport {

  /**
   * @param editor The JSON text page.
   */
  public JSONConfiguration(JSONTextEditor editor) {
    super(editor, true);
  }
}
