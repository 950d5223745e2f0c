/*
 * Imports a database table into an XML document: the first page connects to a configured
 * connection and chooses a table, the second shows the SQL query that reads it, which the user may
 * change, and its preview.
 */
package com.valtevik.editor.importwizards.db;

import com.valtevik.editor.importwizards.ImportWizard;

import ro.sync.db.model.TableNode;
import ro.sync.i18n.TranslationManager;
import ro.sync.importer.ImportException;
import ro.sync.importer.db.SqlImporter;

/**
 * Wizard that imports a database table or query into an XML document.
 */
public class DatabaseImportWizard extends ImportWizard {

  /**
   * Constructor, used by the workbench's Import wizard.
   */
  public DatabaseImportWizard() {
    this(new DbTablePage(), new ImportCriteriaPage());
  }

  /**
   * @param tablePage The page that chooses the table.
   * @param criteriaPage The page with the query.
   */
  private DatabaseImportWizard(DbTablePage tablePage, ImportCriteriaPage criteriaPage) {
    super(TranslationManager.getTranslator().getString("Import_from_database"), tablePage, criteriaPage,
        new SqlImporter(tablePage, criteriaPage));
  }

  /**
   * The query reads the chosen table.
   */
  @Override
  protected void setSource(Object source) throws ImportException {
    ((SqlImporter) importer).setTable((TableNode) source);
  }
}
