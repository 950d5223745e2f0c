// Stand-in for the absent core library: one sheet of a workbook, listed by its name.
package ro.sync.importer.excel;

import org.apache.poi.ss.usermodel.Sheet;

/**
 * One sheet of a workbook, listed by its name.
 */
public class SheetEntry {
  /** The sheet. */
  private final Sheet sheet;
  /** Its name. */
  private final String name;

  /**
   * @param sheet The sheet.
   * @param name Its name.
   */
  public SheetEntry(Sheet sheet, String name) {
    this.sheet = sheet;
    this.name = name;
  }

  /** @return The sheet. */
  public Sheet getSheet() {
    return sheet;
  }

  /** @return The name of the sheet. */
  @Override
  public String toString() {
    return name;
  }
}
