/*
 * Opens DITA maps and bookmaps in the DITA Maps Manager view. The plug-in registers it as the
 * launcher of ".ditamap" and ".bookmap" files, so a map opened from the navigator or with File >
 * Open File is shown as a tree of its topic references instead of as text; a map that is not
 * well-formed is reported with the parser's message.
 */
package com.valtevik.editor.editors.dita;

import com.valtevik.editor.view.DITAMapsManagerView;

import java.net.MalformedURLException;

import org.eclipse.core.runtime.IPath;
import org.eclipse.ui.IEditorLauncher;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Launcher of the DITA map files.
 */
public class DitaMapLauncher implements IEditorLauncher {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(DitaMapLauncher.class.getName());

  /**
   * Opens the map in the DITA Maps Manager and brings the view to front.
   *
   * @see org.eclipse.ui.IEditorLauncher#open(org.eclipse.core.runtime.IPath)
   */
  @Override
  public void open(IPath file) {
    try {
      DITAMapsManagerView.openAndBringToFront(file.toFile().toURI().toURL());
    } catch (MalformedURLException e) {
      logger.error(e.getMessage(), e);
    }
  }
}
