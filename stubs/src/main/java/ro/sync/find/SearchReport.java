// Stand-in for the absent core library: counts of a finished search.
package ro.sync.find;

/**
 * Counts of a finished search.
 */
public class SearchReport {
  /** Files scanned. */
  private final int scannedFiles;
  /** Hits found. */
  private final int occurrences;

  /**
   * @param scannedFiles Files scanned.
   * @param occurrences Hits found.
   */
  public SearchReport(int scannedFiles, int occurrences) {
    this.scannedFiles = scannedFiles;
    this.occurrences = occurrences;
  }

  /** @return Files scanned. */
  public int getScannedFiles() {
    return scannedFiles;
  }

  /** @return Hits found. */
  public int getOccurrences() {
    return occurrences;
  }
}
