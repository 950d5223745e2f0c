/*
 * Gives the SWT tests what the workbench gives the source viewers of the plug-in's dialogs and
 * views: the extension registry and the text editors' plug-in with its preferences.
 */
package com.valtevik.editor;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.ui.internal.editors.text.EditorsPlugin;

/**
 * Starts, once, the text editors' plug-in that the workbench would start.
 */
public final class TextEditorsPlugin {

  private TextEditorsPlugin() {
  }

  /**
   * Makes an extension registry and the text editors' plug-in, with an empty preference store,
   * unless they are there already.
   */
  public static void ensureStarted() {
    if (EditorsPlugin.getDefault() == null) {
      if (Platform.getExtensionRegistry() == null) {
        Object token = new Object();
        IExtensionRegistry registry = RegistryFactory.createRegistry(null, token, token);
        try {
          RegistryFactory.setDefaultRegistryProvider(() -> registry);
        } catch (CoreException e) {
          throw new AssertionError(e);
        }
      }
      new EditorsPlugin() {
        private final IPreferenceStore store = new PreferenceStore();
        @Override public IPreferenceStore getPreferenceStore() { return store; }
      };
    }
  }
}
