/*
 * Imports a sheet of an Excel workbook (.xls or .xlsx) into an XML document: the first page loads
 * the workbook and chooses the sheet, the second tells whether its first row names the fields and
 * previews the rows.
 */
package com.valtevik.editor.importwizards.excel;

import com.valtevik.editor.importwizards.ImportWizard;

import org.apache.poi.ss.usermodel.Sheet;

import ro.sync.i18n.TranslationManager;
import ro.sync.importer.excel.ExcelImporter;

/**
 * Wizard that imports a spreadsheet into an XML document.
 */
public class ExcelImportWizard extends ImportWizard {

  /**
   * Constructor, used by the workbench's Import wizard.
   */
  public ExcelImportWizard() {
    this(new ExcelCriteriaPage());
  }

  /**
   * @param criteriaPage The criteria page, told of the previews.
   */
  private ExcelImportWizard(ExcelCriteriaPage criteriaPage) {
    super(TranslationManager.getTranslator().getString("Import_from_Excel"), new ExcelSheetPage(), criteriaPage,
        new ExcelImporter(criteriaPage));
  }

  /**
   * The importer reads the chosen sheet.
   */
  @Override
  protected void setSource(Object source) {
    ((ExcelImporter) importer).setSheet((Sheet) source);
  }
}
