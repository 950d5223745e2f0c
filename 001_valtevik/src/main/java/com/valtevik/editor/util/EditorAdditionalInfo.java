package com.valtevik.editor.util;

import org.eclipse.ui.IEditorInput;

/**
 * Carried by a problem found in an editor: the editor input and the editor id, so that the
 * problem can be shown again in that editor.
 */
public class EditorAdditionalInfo {

  /**
   * The editor input.
   */
  private final IEditorInput editorInput;

  /**
   * The editor id.
   */
  private final String editorId;

  /**
   * @param editorInput The editor input.
   * @param editorId The editor id.
   */
  public EditorAdditionalInfo(IEditorInput editorInput, String editorId) {
    this.editorInput = editorInput;
    this.editorId = editorId;
  }

  /**
   * @return The editor input.
   */
  public IEditorInput getEditorInput() {
    return editorInput;
  }

  /**
   * @return The editor id.
   */
  public String getEditorId() {
    return editorId;
  }
}
