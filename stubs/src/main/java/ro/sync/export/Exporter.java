// Stand-in for the absent core library: exports database data to XML, driven by an export view.
package ro.sync.export;

import java.io.IOException;
import java.net.URL;

import ro.sync.importer.Importer;

/** Exports database data to XML, driven by an export view. */
public abstract class Exporter extends Importer {
  /** An export has no preview listener. */
  protected Exporter() {
    super(null);
  }

  /**
   * @param e A failure.
   * @return The message shown for it.
   */
  public static String getErrorMessage(Throwable e) {
    return e.getMessage() != null ? e.getMessage() : e.toString();
  }

  /** @return The number of rows to export, -1 when not known. */
  public int getRowCount() {
    return -1;
  }

  /** Loads the tables into the view. */
  public void initialize() {
    // Nothing to load unless overridden.
  }

  /** Runs the export. */
  public abstract void export();

  /**
   * Opens an exported file.
   *
   * @param url The file.
   * @param preview <code>true</code> to open it as a preview.
   * @throws IOException When it cannot be opened.
   */
  public void openResult(URL url, boolean preview) throws IOException {
    // Opened by the platform's exporter.
  }

  @Override
  public void preview() {
    // No preview unless overridden.
  }
}
