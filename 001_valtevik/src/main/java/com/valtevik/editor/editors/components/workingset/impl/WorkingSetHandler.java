/*
 * Gives a working set collector the documents of an editor's working set: the edited document,
 * read from the editor (its working copy) rather than from disk.
 */
package com.valtevik.editor.editors.components.workingset.impl;

import com.valtevik.editor.editors.OxygenBaseEditor;

/**
 * The documents of an editor's working set.
 */
public class WorkingSetHandler {

  /**
   * The editor.
   */
  private final OxygenBaseEditor editor;

  /**
   * @param editor The editor.
   */
  public WorkingSetHandler(OxygenBaseEditor editor) {
    this.editor = editor;
  }
}
