/*
 * Application services of the plug-in, installed by EditorPlugin.start: the application name is
 * the edition's display name and the settings live in the plug-in's state location.
 */
package com.valtevik.editor;

import java.io.File;

import ro.sync.exml.ApplicationServices;

/**
 * Application name and settings directory inside Eclipse.
 */
public class EclipseApplicationServices extends ApplicationServices {

  /**
   * @see ro.sync.exml.ApplicationServices#getApplicationName()
   */
  @Override
  public String getApplicationName() {
    return EditorPlugin.getApplicationDisplayName();
  }

  /**
   * @see ro.sync.exml.ApplicationServices#getSettingsDir()
   */
  @Override
  public File getSettingsDir() {
    return EditorPlugin.getDefault().getStateLocation().toFile();
  }
}
