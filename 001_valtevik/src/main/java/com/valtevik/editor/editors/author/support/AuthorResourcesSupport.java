/*
 * The resources that a visual editor viewport takes from the plug-in: its environment, the editor
 * helpers and the editor preferences, handed to the core through the editing context.
 */
package com.valtevik.editor.editors.author.support;

import com.valtevik.editor.EditorEnvironment;
import com.valtevik.editor.EditorPreferences;
import com.valtevik.editor.EditorUtil;

/**
 * The plug-in resources of a visual editor viewport.
 */
public class AuthorResourcesSupport {

  /**
   * The environment.
   */
  private final EditorEnvironment environment;

  /**
   * The editor helpers.
   */
  private final EditorUtil editorUtil;

  /**
   * The editor preferences.
   */
  private final EditorPreferences preferences;

  /**
   * Constructor.
   *
   * @param environment The environment.
   * @param editorUtil The editor helpers.
   * @param preferences The editor preferences.
   */
  public AuthorResourcesSupport(EditorEnvironment environment, EditorUtil editorUtil, EditorPreferences preferences) {
    this.environment = environment;
    this.editorUtil = editorUtil;
    this.preferences = preferences;
  }

  /**
   * @return The environment.
   */
  public EditorEnvironment getEnvironment() {
    return environment;
  }

  /**
   * @return The editor helpers.
   */
  public EditorUtil getEditorUtil() {
    return editorUtil;
  }

  /**
   * @return The editor preferences.
   */
  public EditorPreferences getPreferences() {
    return preferences;
  }
}
