// Stand-in for the absent core library: a writer that reports each row (line) written to a progress tracker.
package ro.sync.export.ui;

import java.io.FilterWriter;
import java.io.IOException;
import java.io.Writer;

import ro.sync.io.ProgressTrackerInterface;

/** A writer that reports each row (line) written to a progress tracker. */
public class ProgressWriter extends FilterWriter {
  /** The rows expected, -1 if not known. */
  private final int rows;
  /** The rows written. */
  private int written;
  /** Told of the progress, may be <code>null</code>. */
  private ProgressTrackerInterface tracker;

  /**
   * @param out The writer written to.
   * @param rows The rows expected, -1 if not known.
   */
  public ProgressWriter(Writer out, int rows) {
    super(out);
    this.rows = rows;
  }

  /** @param tracker Told of the progress. */
  public void setProgressDialog(ProgressTrackerInterface tracker) {
    this.tracker = tracker;
  }

  @Override
  public void write(int c) throws IOException {
    super.write(c);
    if (c == '\n') {
      row();
    }
  }

  @Override
  public void write(char[] cbuf, int off, int len) throws IOException {
    super.write(cbuf, off, len);
    for (int i = off; i < off + len; i++) {
      if (cbuf[i] == '\n') {
        row();
      }
    }
  }

  @Override
  public void write(String str, int off, int len) throws IOException {
    write(str.toCharArray(), off, len);
  }

  /** Reports one more row. */
  private void row() {
    written++;
    if (tracker != null) {
      tracker.progress(written + (rows > 0 ? "/" + rows : ""));
    }
  }
}
