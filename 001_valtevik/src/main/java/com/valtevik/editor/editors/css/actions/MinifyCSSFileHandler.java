/*
 * Minifies one selected CSS workspace file. When exactly one selected URL maps to a workspace
 * file, the CSS minifier selector picks a scenario for that URL. A reader operation then runs the
 * scenario inside a progress dialog, reading the file through a supplier. A wrapped progress
 * monitor closes the dialog from the UI thread once the operation reports done. The extension,
 * action name and category hooks give the base handler the "css" extension, the "Minify_CSS" name
 * and the "Tools" category.
 */
package com.valtevik.editor.editors.css.actions;

import com.google.common.collect.ImmutableList;
import com.valtevik.editor.actions.ExtensionFilteredResourcesHandler;
import com.valtevik.editor.editors.css.CssMinifier;
import com.valtevik.editor.editors.css.CssMinifyContext;
import com.valtevik.editor.swtutil.SwtUtil;
import com.valtevik.editor.util.ProgressMonitorAdapter;
import com.valtevik.editor.util.ProgressDialog;

import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.List;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.annotations.obfuscate.SkipLevel;
import ro.sync.annotations.obfuscate.SkipObfuscate;
import ro.sync.exml.editor.processing.scenarios.Scenario2;
import ro.sync.exml.editor.processing.scenarios.ScenarioSelector;
import ro.sync.exml.editor.pagetext.operations.ReaderOperation;

/**
 * Handler that minifies a resource.
 */
@SkipObfuscate(classes = SkipLevel.NOT_SPECIFIED, fields = SkipLevel.NOT_SPECIFIED, methods = SkipLevel.PUBLIC)
public class MinifyCSSFileHandler extends ExtensionFilteredResourcesHandler {
  /**
   * Logger for logging messages.
   */
  private static final Logger LOGGER = LoggerFactory.getLogger(MinifyCSSFileHandler.class.getName());

  /**
   * The extensions.
   */
  private static final ImmutableList<String> CSS_EXTENSIONS = ImmutableList.of("css");

  @Override
  public void doExecute(ExecutionEvent event) {
    URL[] urls = getSelectedURLs();
    // Only a single selection is handled; a null array, an empty selection or several URLs end the
    // method without doing anything.
    if (urls != null && urls.length == 1) {
      URL url = urls[0];
      IFile file = getFile(url);
      // A URL that getFile cannot map to a workspace file is silently ignored.
      if (file != null) {
        Shell shell = SwtUtil.getActiveShell();
        final ScenarioSelector selector = new CssMinifier(shell);
        selector.setSystemId(url.toExternalForm());
        final Scenario2 scenario = selector.selectScenario();
        // A null scenario from the selector ends the action before any dialog is shown.
        if (scenario != null) {
          final CssMinifyContext minifyCntx = new CssMinifyContext(shell);
          final ReaderOperation readerOP = new ReaderOperation(minifyCntx, false);
          // Each call opens a fresh stream on the file's contents; if getContents throws a
          // CoreException, the error is logged and null is returned in place of a reader.
          final ro.sync.exml.editor.pagetext.operations.ReaderOperation.ReaderSupplier readerSupplier = () -> {
            InputStreamReader inputStreamReader = null;
            try {
              String charset = file.getCharset();
              inputStreamReader = new InputStreamReader(file.getContents(), Charset.forName(charset));
            } catch (CoreException ex) {
              LOGGER.error(ex.getMessage(), ex);
            }
            return inputStreamReader;
          };
          final ProgressDialog dialog = new ProgressDialog(shell);
          try {
            dialog.run(true, true, new IRunnableWithProgress() {

              @Override
              public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
                // The amount of work is not known in advance, so the task is started with
                // IProgressMonitor.UNKNOWN.
                monitor.beginTask(MinifyCSSFileHandler.messages.getString("Minify_CSS"), IProgressMonitor.UNKNOWN);

                readerOP.perform(scenario,

                    readerSupplier,

                    new ProgressMonitorAdapter(monitor) {
                      @Override
                      public void done() {
                        // The wrapped monitor is marked done before the dialog is told the run has
                        // finished, so its own completion handling happens first.
                        super.done();
                        // Close the progress dialog on the UI thread.
                        SwtUtil.asyncExec(() -> {
                          dialog.finishedRun();
                        });
                      }
                    });
              }

            });
          } catch (InvocationTargetException e) {
            // A failed or interrupted run is only logged, and only when debug logging is enabled,
            // so the user gets no further message from this handler.
            if (LOGGER.isDebugEnabled()) {
              LOGGER.debug(e.getMessage(), e);
            }
          } catch (InterruptedException e) {
            if (LOGGER.isDebugEnabled()) {
              LOGGER.debug(e.getMessage(), e);
            }
          }
        }
      }
    }
  }

  @Override
  protected List<String> getExtensions() {
    // The same immutable list is returned on every call.
    return CSS_EXTENSIONS;
  }

  @Override
  protected String getActionName() {
    // The same string is used as the message key for the progress task title in doExecute.
    return "Minify_CSS";
  }

  @Override
  protected String getCategory() {
    return "Tools";
  }

}
