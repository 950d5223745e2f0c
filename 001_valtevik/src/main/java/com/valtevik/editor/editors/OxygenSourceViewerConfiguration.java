/*
 * Base source viewer configuration of the plug-in's text editors. It starts from the text editor
 * configuration of the workbench (preference store of the editors plug-in: hyperlinks, spelling,
 * tab width) and adds dispose, which the editor calls when it closes so that a configuration can
 * unregister the listeners it registered. EditorAssistSupport builds content assist, presentation
 * and hovers on top of it.
 */
package com.valtevik.editor.editors;

import org.eclipse.ui.editors.text.EditorsUI;
import org.eclipse.ui.editors.text.TextSourceViewerConfiguration;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Source viewer configuration of the plug-in's text editors.
 */
public class OxygenSourceViewerConfiguration extends TextSourceViewerConfiguration {

  /**
   * The logger.
   */
  private static final Logger LOG = LoggerFactory.getLogger(OxygenSourceViewerConfiguration.class);

  /**
   * Creates the configuration over the preference store of the workbench text editors.
   */
  public OxygenSourceViewerConfiguration() {
    super(EditorsUI.getPreferenceStore());
  }

  /**
   * Called when the editor closes. The base configuration registered nothing, so it has nothing
   * to release; subclasses remove their listeners and call it.
   */
  public void dispose() {
    LOG.debug("Configuration disposed");
  }
}
