/*
 * Configuration of the plug-in's small source viewers (expression fields): the text editor
 * configuration of the workbench, with the hover and information controls it creates; the
 * viewers override the content assistant and the presentation reconciler.
 */
package com.valtevik.editor.editors;

import org.eclipse.ui.editors.text.EditorsUI;
import org.eclipse.ui.editors.text.TextSourceViewerConfiguration;

/**
 * Source viewer configuration of expression fields.
 */
public class SourceViewerConfiguration2 extends TextSourceViewerConfiguration {

  /**
   * Creates the configuration with the preferences of the workbench text editors.
   */
  public SourceViewerConfiguration2() {
    super(EditorsUI.getPreferenceStore());
  }
}
