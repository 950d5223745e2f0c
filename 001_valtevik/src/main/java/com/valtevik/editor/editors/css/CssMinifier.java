/*
 * Chooses where the minified form of a CSS document goes. The user is asked, in a save dialog
 * parented on the given shell, for the output file; the dialog proposes the document's folder and
 * its name with ".min.css". Cancelling the dialog gives no scenario, so nothing is minified.
 */
package com.valtevik.editor.editors.css;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.exml.editor.processing.scenarios.Scenario2;
import ro.sync.exml.editor.processing.scenarios.ScenarioSelector;
import ro.sync.i18n.TranslationManager;

/**
 * Selects the CSS minify scenario: the document and the output file chosen by the user.
 */
public class CssMinifier extends ScenarioSelector {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(CssMinifier.class.getName());

  /**
   * The parent shell of the output file dialog.
   */
  private final Shell shell;

  /**
   * Constructor.
   *
   * @param shell The parent shell of the output file dialog.
   */
  public CssMinifier(Shell shell) {
    this.shell = shell;
  }

  /**
   * Asks the user for the output file.
   *
   * @return The scenario that minifies the document into the chosen file, <code>null</code> if
   * the user cancelled.
   */
  @Override
  public Scenario2 selectScenario() {
    Scenario2 scenario = null;
    FileDialog dialog = new FileDialog(shell, SWT.SAVE);
    dialog.setText(TranslationManager.getTranslator().getString("Minify_CSS"));
    dialog.setFilterExtensions(new String[] {"*.css", "*.*"});
    dialog.setOverwrite(true);
    String proposed = proposeOutputFile(getSystemId());
    if (proposed != null) {
      File proposedFile = new File(proposed);
      dialog.setFilterPath(proposedFile.getParent());
      dialog.setFileName(proposedFile.getName());
    }
    String chosen = dialog.open();
    if (chosen != null) {
      try {
        scenario = new Scenario2(getSystemId(), new File(chosen).toURI().toURL());
      } catch (MalformedURLException e) {
        logger.error(e.getMessage(), e);
      }
    }
    return scenario;
  }

  /**
   * Proposes the output file: beside the document, its name with ".min.css" in place of ".css".
   *
   * @param systemId The system ID of the document.
   * @return The proposed file path, <code>null</code> when the document is not a local file.
   */
  static String proposeOutputFile(String systemId) {
    String proposed = null;
    if (systemId != null) {
      try {
        URL url = new URL(systemId);
        if ("file".equals(url.getProtocol())) {
          String path = new File(url.toURI()).getPath();
          int dot = path.lastIndexOf('.');
          int sep = path.lastIndexOf(File.separatorChar);
          proposed = (dot > sep ? path.substring(0, dot) : path) + ".min.css";
        }
      } catch (Exception e) {
        logger.debug(e.getMessage(), e);
      }
    }
    return proposed;
  }
}
