/*
 * Gives a definition action the editor it works in, asked at each use so that the action follows
 * the active editor.
 */
package com.valtevik.editor.editors.xsd.actions;

import com.valtevik.editor.editors.OxygenBaseEditor;

/**
 * The editor a definition action works in.
 */
public interface DefinitionTarget {

  /**
   * @return The editor, <code>null</code> when there is none.
   */
  OxygenBaseEditor getEditor();
}
