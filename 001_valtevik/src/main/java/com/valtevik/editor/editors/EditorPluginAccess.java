/*
 * What the plug-in activator offers to the editors: dialog settings sections and the check of the
 * URL protocols the plug-in serves. EditorPlugin implements it.
 */
package com.valtevik.editor.editors;

import org.eclipse.jface.dialogs.IDialogSettings;

/**
 * Access to the plug-in activator.
 */
public interface EditorPluginAccess {

  /**
   * @param name The section name.
   * @return The dialog settings section, created when missing.
   */
  IDialogSettings getDialogSettingsSection(String name);

  /**
   * @param protocol The protocol.
   * @return <code>true</code> if the plug-in serves the protocol.
   */
  boolean supportProtocol(String protocol);
}
