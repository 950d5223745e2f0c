/*
 * The preferences of the plug-in's editors, one shared instance handed to the visual editor
 * support classes.
 */
package com.valtevik.editor;

/**
 * The preferences of the plug-in's editors.
 */
public final class EditorPreferences {

  /**
   * The shared instance.
   */
  private static final EditorPreferences INSTANCE = new EditorPreferences();

  /**
   * Only the shared instance.
   */
  private EditorPreferences() {
  }

  /**
   * @return The shared instance.
   */
  public static EditorPreferences getInstance() {
    return INSTANCE;
  }
}
