/*
 * The DITA map editor, seen through the workspace API. EditorPlugin reads the location and the
 * document type of the map it edits to resolve the current condition set. The map editing itself
 * (the editor the DITA Maps Manager view hosts) is not in the tree; this base declares what the
 * plug-in reads from it, and the workspace operations stay with the implementation.
 */
package com.valtevik.editor.editors.dita;

import java.net.URL;

import ro.sync.exml.editor.xmleditor.DocumentTypeProvider;
import ro.sync.exml.workspace.api.editor.WSEditor;

/**
 * The DITA map editor.
 */
public abstract class DitaEditor implements WSEditor {

  /**
   * The location of the edited map, <code>null</code> when no map is open.
   */
  protected URL editorLocation;

  /**
   * The provider of the document type of the edited map.
   */
  protected DocumentTypeProvider documentTypeProvider;

  /**
   * @see ro.sync.exml.workspace.api.editor.WSEditor#getEditorLocation()
   */
  @Override
  public URL getEditorLocation() {
    return editorLocation;
  }

  /**
   * @return The provider of the document type of the edited map.
   */
  public DocumentTypeProvider getDocumentTypeProvider() {
    return documentTypeProvider;
  }
}
