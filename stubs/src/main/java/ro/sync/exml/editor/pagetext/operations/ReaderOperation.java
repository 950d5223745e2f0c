// Stand-in for the absent core library: reads a document and runs the CSS minifier on its text.
package ro.sync.exml.editor.pagetext.operations;

import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;

import org.eclipse.core.runtime.IProgressMonitor;

import ro.sync.exml.editor.processing.scenarios.Scenario2;

/**
 * Reads the text given by a supplier, minifies it as CSS (comments removed, white space
 * collapsed) and hands the result to the operation context. The monitor is told done at the end.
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
        reader.transferTo(text);
      } finally {
        reader.close();
      }
      context.resultReady(scenario, minify(text.toString()));
    } catch (IOException | RuntimeException ex) {
      context.operationFailed(scenario, ex);
    } finally {
      monitor.done();
    }
  }

  /**
   * Minifies CSS text: comments are removed, white space runs collapse to one space, the spaces
   * around <code>{ } ; , &gt;</code> and after <code>:</code> are dropped, and so is the last
   * semicolon before a closing brace.
   * Quoted strings are kept as they are.
   *
   * @param css The CSS text.
   * @return The minified text.
   */
  static String minify(String css) {
    StringBuilder out = new StringBuilder(css.length());
    int n = css.length();
    int i = 0;
    boolean pendingSpace = false;
    while (i < n) {
      char c = css.charAt(i);
      if (c == '/' && i + 1 < n && css.charAt(i + 1) == '*') {
        int end = css.indexOf("*/", i + 2);
        i = end < 0 ? n : end + 2;
        pendingSpace = true;
      } else if (c == '"' || c == '\'') {
        int j = i + 1;
        while (j < n && css.charAt(j) != c) {
          j += css.charAt(j) == '\\' ? 2 : 1;
        }
        j = Math.min(j + 1, n);
        appendSpace(out, pendingSpace, c);
        pendingSpace = false;
        out.append(css, i, j);
        i = j;
      } else if (Character.isWhitespace(c)) {
        pendingSpace = true;
        i++;
      } else {
        if (c == '}' && out.length() > 0 && out.charAt(out.length() - 1) == ';') {
          out.setLength(out.length() - 1);
        }
        appendSpace(out, pendingSpace, c);
        pendingSpace = false;
        out.append(c);
        i++;
      }
    }
    return out.toString();
  }

  /**
   * Appends one space when white space stood between the last character and the next, unless
   * either is a punctuation that needs none (a space before a colon is kept: it is a descendant
   * combinator in selectors).
   */
  private static void appendSpace(StringBuilder out, boolean pendingSpace, char next) {
    if (pendingSpace && out.length() > 0 && "{};,>".indexOf(next) < 0
        && "{};:,>".indexOf(out.charAt(out.length() - 1)) < 0) {
      out.append(' ');
    }
  }
}
