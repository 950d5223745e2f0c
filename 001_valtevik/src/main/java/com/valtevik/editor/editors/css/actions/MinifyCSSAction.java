/*
 * Minifies the text of the active editor. The CSS minifier selector, given the editor's system ID,
 * picks a scenario, and a reader operation runs it inside a progress dialog. The operation reads
 * the editor content through a reader supplier. A wrapped progress monitor closes the dialog on
 * the UI thread once the operation reports done. The editor is stored at construction and reused
 * on every execute call.
 */
package com.valtevik.editor.editors.css.actions;

import com.valtevik.editor.AbstractSchemaAction;
import com.valtevik.editor.editors.OxygenBaseEditor;
import com.valtevik.editor.editors.css.CssMinifier;
import com.valtevik.editor.editors.css.CssMinifyContext;
import com.valtevik.editor.swtutil.SwtUtil;
import com.valtevik.editor.util.ProgressMonitorAdapter;
import com.valtevik.editor.util.ProgressDialog;

import java.io.Reader;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.basic.io.NonCloseableReader;
import ro.sync.exml.editor.processing.scenarios.Scenario2;
import ro.sync.exml.editor.processing.scenarios.ScenarioSelector;
import ro.sync.exml.editor.pagetext.operations.ReaderOperation;

/**
 * An action that minifies the contents of the current editor.
 */
public class MinifyCSSAction extends AbstractSchemaAction {
  /**
   * Logger for logging messages.
   */
  private static final Logger LOGGER = LoggerFactory.getLogger(MinifyCSSAction.class.getName());

  /**
   * Active editing component.
   */
  private OxygenBaseEditor editor;

  /**
   * Constructor.
   * 
   * @param activeEditor Active editing component.
   */
  public MinifyCSSAction(OxygenBaseEditor activeEditor) {
    super("Minify_CSS_action", null);
    // The tooltip is looked up with the same "Minify_CSS" key that later titles the progress task.
    this.setToolTipText(translator.getString("Minify_CSS"));

    // execute dereferences this field without a null check, so the constructor must receive a
    // non-null editor.
    this.editor = activeEditor;
  }

  @Override
  public void performAction() {
    Shell shell = SwtUtil.getActiveShell();
    final ScenarioSelector selector = new CssMinifier(shell);
    // The system ID is set before selectScenario is called, so the selector has the document's
    // identifier when it chooses.
    selector.setSystemId(editor.getSystemId());
    final Scenario2 scenario = selector.selectScenario();
    // A null scenario ends the action before any reader or dialog is created.
    if (scenario != null) {
      final CssMinifyContext minifyCntx = new CssMinifyContext(shell);
      final ReaderOperation readerOP = new ReaderOperation(minifyCntx, false);
      final ro.sync.exml.editor.pagetext.operations.ReaderOperation.ReaderSupplier readerSupplier = new ReaderOperation.ReaderSupplier() {
        @Override
        public Reader getReader() {
          // A new reader over the editor's content is created each time the operation asks for
          // one, and it is logged only when debug is enabled.
          NonCloseableReader reader = editor.createReader();
          if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("get input: " + reader);
          }
          return reader;
        }
      };
      final ProgressDialog dialog = new ProgressDialog(shell);
      try {
        dialog.run(true, true, new IRunnableWithProgress() {

          @Override
          public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
            // The amount of work is not known in advance, so the task is started with
            // IProgressMonitor.UNKNOWN.
            monitor.beginTask(MinifyCSSAction.translator.getString("Minify_CSS"), IProgressMonitor.UNKNOWN);

            readerOP.perform(scenario, readerSupplier, new ProgressMonitorAdapter(monitor) {
              @Override
              public void done() {
                // The wrapped monitor is marked done before finishedRun is queued on the UI
                // thread.
                super.done();
                // Close the progress dialog on the UI thread.
                SwtUtil.asyncExec(new Runnable() {
                  @Override
                  public void run() {
                    dialog.finishedRun();
                  }
                });
              }
            });
          }

        });
      } catch (InvocationTargetException e) {

        // Failures and interruptions are only logged at debug level; the user gets no message from
        // this action.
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
