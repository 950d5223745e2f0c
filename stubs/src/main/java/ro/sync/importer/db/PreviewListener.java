// Stand-in for the absent core library: told by an importer when a preview of the imported data starts and ends.
package ro.sync.importer.db;

import java.util.List;

import ro.sync.db.ResultRow;

/**
 * Told by an importer when a preview of the imported data starts and when its rows are ready.
 */
public interface PreviewListener {
  /**
   * The preview is ready.
   *
   * @param preview The preview rows.
   * @param ids The column identifiers.
   */
  void enablePreview(ResultRow[] preview, List ids);

  /**
   * A preview runs; no other may start until it ends.
   */
  void disablePreview();
}
