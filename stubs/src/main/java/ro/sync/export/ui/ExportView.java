// Stand-in for the absent core library: the view (dialog) that drives an export.
package ro.sync.export.ui;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.util.List;

import ro.sync.db.TableItem;
import ro.sync.export.ExportSource;
import ro.sync.export.Exporter;

/** The view (dialog) that drives an export and shows its progress and result. */
public interface ExportView {
  /** @param exporter The exporter. */
  void setExporter(Exporter exporter);

  /** @param force Kept for the views. */
  void runDialog(boolean force);

  /** @param e A failure to show. */
  void showError(Throwable e);

  /** @return <code>true</code> if the user cancelled. */
  boolean isCancelled();

  /**
   * @param outputFile The output file.
   * @return A writer to it.
   * @throws IOException When it cannot be opened.
   */
  Writer createWriter(File outputFile) throws IOException;

  /** @return What the export reads. */
  ExportSource getSourceSelection();

  /** @return The tables checked. */
  List getSelectedTables();

  /** @return The table items checked. */
  TableItem[] getSelectedItems();

  /**
   * @param loaded The tables loaded.
   * @param allTables All tables.
   */
  void loadData(TableItem[] loaded, List allTables);

  /** Forgets the loaded data. */
  void reset();

  /** @return <code>true</code> if a preview is wanted. */
  boolean isPreviewEnabled();

  /** @return <code>true</code> to write to a file. */
  boolean isWriteToFile();

  /** @return The output file. */
  File getOutputFile();

  /**
   * @param source The source exported.
   * @param xmlFile The file written.
   * @param rowsWritten The rows written.
   */
  void finishExport(String source, File xmlFile, int rowsWritten);

  /** @return <code>true</code> to write an XML Schema too. */
  boolean isUseSchema();

  /**
   * @param create <code>true</code> when the file is about to be written.
   * @return The XML Schema file.
   */
  File getSchemaFile(boolean create);
}
