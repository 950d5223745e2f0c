/*
 * The part that hosts a DITA map editor, such as the DITA Maps Manager view. The editor tells its
 * host when the modified state of the map changes, so that the host can show it as dirty or clean.
 */
package com.valtevik.editor.editors.dita;

/**
 * Host of a DITA map editor.
 */
public interface DitaMapEditorHost {

  /**
   * Called when the modified state of the edited map changes.
   */
  void modifyStateChanged();
}
