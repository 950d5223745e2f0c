/*
 * Receives the minified CSS from the minify operation and writes it to the scenario's output
 * file, in UTF-8. When that file lies in the workspace it is refreshed so the navigator shows it.
 * A failure is reported to the user in an error dialog on the given shell.
 */
package com.valtevik.editor.editors.css;

import com.valtevik.editor.swtutil.SwtUtil;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.exml.editor.pagetext.operations.ReaderOperation;
import ro.sync.exml.editor.processing.scenarios.Scenario2;
import ro.sync.i18n.TranslationManager;

/**
 * Context of the CSS minify operation: saves its result and reports its failures.
 */
public class CssMinifyContext implements ReaderOperation.OperationContext {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(CssMinifyContext.class.getName());

  /**
   * The parent shell of the error dialogs.
   */
  private final Shell shell;

  /**
   * Constructor.
   *
   * @param shell The parent shell of the error dialogs.
   */
  public CssMinifyContext(Shell shell) {
    this.shell = shell;
  }

  /**
   * Writes the minified CSS to the output file and refreshes it in the workspace.
   *
   * @param scenario The minify scenario.
   * @param result The minified CSS.
   */
  @Override
  public void resultReady(Scenario2 scenario, String result) {
    try {
      File output = new File(scenario.getOutputURL().toURI());
      Files.write(output.toPath(), result.getBytes(StandardCharsets.UTF_8));
      if (logger.isDebugEnabled()) {
        logger.debug("Minified " + scenario.getSystemId() + " to " + output);
      }
      if (ResourcesPlugin.getPlugin() != null) {
        for (IFile file : ResourcesPlugin.getWorkspace().getRoot().findFilesForLocationURI(output.toURI())) {
          file.refreshLocal(IResource.DEPTH_ZERO, null);
        }
      }
    } catch (IOException | CoreException | java.net.URISyntaxException | RuntimeException e) {
      operationFailed(scenario, e);
    }
  }

  /**
   * Shows the failure to the user.
   *
   * @param scenario The minify scenario.
   * @param ex The failure.
   */
  @Override
  public void operationFailed(Scenario2 scenario, Exception ex) {
    logger.error(ex.getMessage(), ex);
    SwtUtil.asyncExec(() -> SwtUtil.showError(shell,
        TranslationManager.getTranslator().getString("Minify_CSS"), String.valueOf(ex.getMessage())));
  }
}
