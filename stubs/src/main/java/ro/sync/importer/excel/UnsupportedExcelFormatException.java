// Stand-in for the absent core library: the workbook is in a format that cannot be read.
package ro.sync.importer.excel;

import java.io.IOException;

/**
 * The workbook is in a format that cannot be read.
 */
public class UnsupportedExcelFormatException extends IOException {
  private static final long serialVersionUID = 1L;

  /** @param message The message. */
  public UnsupportedExcelFormatException(String message) {
    super(message);
  }
}
