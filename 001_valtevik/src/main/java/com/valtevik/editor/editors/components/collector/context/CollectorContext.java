/*
 * The context a components collection runs in: the editor whose document is collected, so that
 * its unsaved content is read instead of the saved file. Without an editor the documents are read
 * from where they are stored.
 */
package com.valtevik.editor.editors.components.collector.context;

import com.valtevik.editor.editors.OxygenBaseEditor;

/**
 * The context of a components collection.
 */
public class CollectorContext {

  /**
   * The editor whose document is collected, <code>null</code> to read the stored documents.
   */
  private final OxygenBaseEditor editor;

  /**
   * Constructor.
   *
   * @param editor The editor whose document is collected, <code>null</code> to read the stored
   * documents.
   */
  public CollectorContext(OxygenBaseEditor editor) {
    this.editor = editor;
  }

  /**
   * @return The editor whose document is collected, <code>null</code> to read the stored documents.
   */
  public OxygenBaseEditor getEditor() {
    return editor;
  }
}
