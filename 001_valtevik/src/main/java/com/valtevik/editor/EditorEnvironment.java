/*
 * The environment that the plug-in's visual editor viewports run in (the Eclipse workbench): one
 * shared instance, handed to each viewport when it is created.
 */
package com.valtevik.editor;

/**
 * The environment of the plug-in's visual editor viewports.
 */
public final class EditorEnvironment {

  /**
   * The shared instance.
   */
  private static final EditorEnvironment DEFAULT = new EditorEnvironment();

  /**
   * Only the shared instance.
   */
  private EditorEnvironment() {
  }

  /**
   * @return The shared instance.
   */
  public static EditorEnvironment getDefault() {
    return DEFAULT;
  }
}
