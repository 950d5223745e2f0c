// Stand-in for the absent core library: imports the rows of a spreadsheet, read with Apache POI.
package ro.sync.importer.excel;

import java.util.ArrayList;
import java.util.List;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

import ro.sync.importer.ImportException;
import ro.sync.importer.Importer;
import ro.sync.importer.db.PreviewListener;

/**
 * Imports the rows of a sheet: each row is a record, each column a field. The fields are named
 * by the first row, or, when it holds data, by their column letters. Cells are read as the sheet
 * shows them.
 */
public class ExcelImporter extends Importer {
  /** The sheet imported, <code>null</code> before one is chosen. */
  private Sheet sheet;

  /** <code>true</code> when the first row holds the field names. */
  private boolean firstRowNames = true;

  /** @param previewListener Told when a preview starts and when its rows are ready. */
  public ExcelImporter(PreviewListener previewListener) {
    super(previewListener);
  }

  /** @param sheet The sheet imported. */
  public void setSheet(Sheet sheet) {
    this.sheet = sheet;
  }

  /** @param firstRowNames <code>true</code> when the first row holds the field names. */
  public void setFirstRowNames(boolean firstRowNames) {
    this.firstRowNames = firstRowNames;
  }

  @Override
  protected String getSourceName() {
    return sheet != null ? sheet.getSheetName() : "sheet";
  }

  @Override
  protected List<Object[]> read(int maxRows, List<String> fieldNames) throws ImportException {
    if (sheet == null) {
      throw new ImportException("No sheet chosen");
    }
    DataFormatter formatter = new DataFormatter();
    FormulaEvaluator evaluator = sheet.getWorkbook().getCreationHelper().createFormulaEvaluator();
    int columns = 0;
    for (Row row : sheet) {
      columns = Math.max(columns, row.getLastCellNum());
    }
    int first = sheet.getFirstRowNum();
    for (int c = 0; c < columns; c++) {
      Row names = sheet.getRow(first);
      Cell cell = names != null ? names.getCell(c) : null;
      String name = firstRowNames && cell != null ? formatter.formatCellValue(cell).trim() : "";
      fieldNames.add(name.isEmpty() ? org.apache.poi.ss.util.CellReference.convertNumToColString(c) : name);
    }
    List<Object[]> rows = new ArrayList<Object[]>();
    for (int r = firstRowNames ? first + 1 : first; r <= sheet.getLastRowNum(); r++) {
      if (maxRows >= 0 && rows.size() >= maxRows) {
        break;
      }
      Row row = sheet.getRow(r);
      if (row == null) {
        continue;
      }
      Object[] values = new Object[columns];
      for (int c = 0; c < columns; c++) {
        Cell cell = row.getCell(c);
        values[c] = cell != null ? formatter.formatCellValue(cell, evaluator) : null;
      }
      rows.add(values);
    }
    return rows;
  }
}
