/*
 * Static helpers that give the plug-in's editors and views what the core needs from the editing
 * environment. getEditorContext gives the one editor context that the plug-in hands to the core
 * when it builds editors outside the workbench editors, such as the adapter that lets the
 * Transformation Scenarios view work on a document that no XML editor holds.
 */
package com.valtevik.editor;

import ro.sync.exml.editor.context.EditorContext;

/**
 * Editor helpers.
 */
public class EditorUtil {

  /**
   * The editor context shared by the plug-in.
   */
  private static EditorContext editorContext;

  /**
   * Utility class, no instances.
   */
  private EditorUtil() {
  }

  /**
   * Get the editor context of the plug-in, created on first use.
   * 
   * @return The editor context.
   */
  public static synchronized EditorContext getEditorContext() {
    if (editorContext == null) {
      editorContext = new EditorContext();
    }
    return editorContext;
  }
}
