// Stand-in for the absent core library: reads a document and hands its text to the CSS minifier.
package ro.sync.exml.editor.pagetext.operations;

import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;

import org.eclipse.core.runtime.IProgressMonitor;

import com.yahoo.platform.yui.compressor.CssCompressor;

import ro.sync.exml.editor.processing.scenarios.Scenario2;

/**
 * Reads the text given by a supplier, minifies it as CSS with the YUI Compressor and hands the
 * result to the operation context. The monitor is told done at the end.
 */
public class ReaderOperation {

  /** Gives the reader over the document, a new one on each call. */
  public interface ReaderSupplier {
    /** @return A reader over the document. */
    Reader getReader();
  }

  /** Receives the result of the operation. */
  public interface OperationContext {
    /**
     * @param scenario The scenario that ran.
     * @param result The result text.
     */
    void resultReady(Scenario2 scenario, String result);

    /**
     * @param scenario The scenario that ran.
     * @param ex The failure.
     */
    void operationFailed(Scenario2 scenario, Exception ex);
  }

  /** Receives the result. */
  private final OperationContext context;
  /** Kept as given. */
  private final boolean inBackground;

  /**
   * @param context Receives the result.
   * @param inBackground Kept as given.
   */
  public ReaderOperation(OperationContext context, boolean inBackground) {
    this.context = context;
    this.inBackground = inBackground;
  }

  /**
   * Runs the operation.
   *
   * @param scenario The scenario.
   * @param supplier The reader supplier.
   * @param monitor The progress monitor, told done at the end.
   */
  public void perform(Scenario2 scenario, ReaderSupplier supplier, IProgressMonitor monitor) {
    try {
      StringWriter text = new StringWriter();
      Reader reader = supplier.getReader();
      if (reader == null) {
        throw new IOException("No input for " + scenario.getSystemId());
      }
      try {
        new CssCompressor(reader).compress(text, -1);
      } finally {
        reader.close();
      }
      context.resultReady(scenario, text.toString());
    } catch (IOException | RuntimeException ex) {
      context.operationFailed(scenario, ex);
    } finally {
      monitor.done();
    }
  }
}
