/*
 * Options customizer of the plug-in, installed by EditorPlugin.start: on a first start the
 * editor options take the Eclipse text editor preferences (tab width, spaces for tabs, print
 * margin) as their defaults.
 */
package com.valtevik.editor;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.editors.text.EditorsUI;
import org.eclipse.ui.texteditor.AbstractDecoratedTextEditorPreferenceConstants;

import ro.sync.exml.options.Options;
import ro.sync.options.OptionsCustomizer;

/**
 * Takes the default editor options from the Eclipse text editor preferences.
 */
public class EclipseOptionsCustomizer extends OptionsCustomizer {

  /**
   * @see ro.sync.options.OptionsCustomizer#customizeDefaultOptions(ro.sync.exml.options.Options)
   */
  @Override
  public void customizeDefaultOptions(Options options) {
    IPreferenceStore store = EditorsUI.getPreferenceStore();
    options.setIntegerProperty("editor.indent.size.v9.2",
        store.getInt(AbstractDecoratedTextEditorPreferenceConstants.EDITOR_TAB_WIDTH));
    options.setBooleanProperty("editor.use.tabs",
        !store.getBoolean(AbstractDecoratedTextEditorPreferenceConstants.EDITOR_SPACES_FOR_TABS));
    options.setIntegerProperty("editor.line.width",
        store.getInt(AbstractDecoratedTextEditorPreferenceConstants.EDITOR_PRINT_MARGIN_COLUMN));
  }
}
