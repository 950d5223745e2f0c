/*
 * Base source viewer configuration of the plug-in's text editors. It starts from the text editor
 * configuration of the workbench (preference store of the editors plug-in: hyperlinks, spelling,
 * tab width) and adds dispose, which the editor calls when it closes so that a configuration can
 * unregister the listeners it registered. EditorAssistSupport builds content assist, presentation
 * and hovers on top of it.
 */
package com.valtevik.editor.editors;

import org.eclipse.jface.text.IUndoManager;
import org.eclipse.jface.text.source.ISourceViewer;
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
   * The undo manager, made once: the viewer's undo and the editor's compound edits share it.
   */
  private IUndoManager undoManager;

  /**
   * Creates the configuration over the preference store of the workbench text editors.
   */
  public OxygenSourceViewerConfiguration() {
    super(EditorsUI.getPreferenceStore());
  }

  /**
   * @return The one undo manager of this configuration.
   */
  @Override
  public IUndoManager getUndoManager(ISourceViewer sourceViewer) {
    if (undoManager == null) {
      undoManager = super.getUndoManager(sourceViewer);
    }
    return undoManager;
  }

  /**
   * Called when the editor closes. The base configuration registered nothing, so it has nothing
   * to release; subclasses remove their listeners and call it.
   */
  public void dispose() {
    LOG.debug("Configuration disposed");
  }
}
