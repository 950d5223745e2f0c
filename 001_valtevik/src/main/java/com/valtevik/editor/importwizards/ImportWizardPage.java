/*
 * Base of the import wizard pages that set the criteria of an import (an SQL query, ...). The page
 * is split in two: above, the criteria panel the subclass builds; below, when the page shows a
 * preview, a table with the rows the importer previewed. The subclass's createCriteriaPanel tells
 * how many percent of the height the criteria take. The importer reports through the preview
 * methods, which may be called from any thread: the table is filled on the UI thread.
 */
package com.valtevik.editor.importwizards;

import java.util.List;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.db.ResultRow;
import ro.sync.i18n.TranslationManager;
import ro.sync.i18n.Translator;
import ro.sync.importer.Importer;
import ro.sync.importer.db.PreviewListener;

/**
 * Wizard page with the criteria of an import and a preview of the imported rows.
 */
public abstract class ImportWizardPage extends WizardPage implements PreviewListener {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(ImportWizardPage.class.getName());

  /**
   * The translator of the messages.
   */
  protected static final Translator messages = TranslationManager.getTranslator();

  /**
   * The importer the page sets the criteria of, <code>null</code> until the wizard sets it.
   */
  protected Importer importer;

  /**
   * <code>true</code> when the user can choose the imported fields.
   */
  private final boolean fieldSelection;

  /**
   * <code>true</code> when the import can generate a schema.
   */
  private final boolean schemaGeneration;

  /**
   * <code>true</code> when the page shows the preview rows.
   */
  private final boolean showPreview;

  /**
   * The table with the preview rows, <code>null</code> when there is no preview.
   */
  private Table previewTable;

  /**
   * Constructor.
   *
   * @param title The title of the page, also its name.
   * @param fieldSelection <code>true</code> when the user can choose the imported fields.
   * @param schemaGeneration <code>true</code> when the import can generate a schema.
   * @param showPreview <code>true</code> to show the preview rows.
   */
  protected ImportWizardPage(String title, boolean fieldSelection, boolean schemaGeneration,
      boolean showPreview) {
    super(title, title, null);
    this.fieldSelection = fieldSelection;
    this.schemaGeneration = schemaGeneration;
    this.showPreview = showPreview;
  }

  /**
   * Sets the importer whose criteria the page sets.
   *
   * @param importer The importer.
   */
  public void setImporter(Importer importer) {
    this.importer = importer;
  }

  /**
   * Builds the criteria panel above the preview.
   *
   * @param container The container of the criteria.
   * @return The percent of the page height the criteria take.
   */
  protected abstract int createCriteriaPanel(Composite container);

  /**
   * Shows the importer's criteria.
   *
   * @param preview <code>true</code> to run the preview too.
   */
  public abstract void updateQuery(boolean preview);

  /**
   * Builds the criteria panel and, below it, the preview table.
   */
  @Override
  public void createControl(Composite parent) {
    SashForm sash = new SashForm(parent, SWT.VERTICAL);
    sash.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    Composite criteria = new Composite(sash, SWT.NONE);
    criteria.setLayout(new FillLayout());
    int weight = createCriteriaPanel(criteria);
    if (showPreview) {
      Group group = new Group(sash, SWT.NONE);
      group.setText(messages.getString("Preview"));
      group.setLayout(new GridLayout(1, false));
      previewTable = new Table(group, SWT.BORDER | SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.H_SCROLL);
      previewTable.setHeaderVisible(true);
      previewTable.setLinesVisible(true);
      previewTable.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
      // The criteria take the weight the subclass asked for, the preview the rest.
      int criteriaWeight = Math.max(1, Math.min(99, weight));
      sash.setWeights(new int[] {criteriaWeight, 100 - criteriaWeight});
    }
    setControl(sash);
  }

  /**
   * Shows the preview rows, one column per identifier.
   */
  @Override
  public void enablePreview(final ResultRow[] preview, final List ids) {
    Display.getDefault().asyncExec(new Runnable() {
      @Override
      public void run() {
        if (previewTable == null || previewTable.isDisposed()) {
          return;
        }
        clearPreview();
        int columns = ids != null ? ids.size() : 0;
        for (int i = 0; i < columns; i++) {
          TableColumn column = new TableColumn(previewTable, SWT.LEFT);
          column.setText(String.valueOf(ids.get(i)));
        }
        if (preview != null) {
          for (ResultRow row : preview) {
            Object[] values = row.getValues();
            TableItem item = new TableItem(previewTable, SWT.NONE);
            for (int i = 0; values != null && i < values.length && i < columns; i++) {
              item.setText(i, values[i] != null ? String.valueOf(values[i]) : "");
            }
          }
        }
        for (TableColumn column : previewTable.getColumns()) {
          column.pack();
        }
        if (logger.isDebugEnabled()) {
          logger.debug("Preview of " + previewTable.getItemCount() + " rows");
        }
      }
    });
  }

  /**
   * A preview runs: the rows shown are out of date, so they are cleared.
   */
  @Override
  public void disablePreview() {
    Display.getDefault().asyncExec(new Runnable() {
      @Override
      public void run() {
        if (previewTable != null && !previewTable.isDisposed()) {
          clearPreview();
        }
      }
    });
  }

  /**
   * Forgets the preview and the error shown. Runs on the UI thread.
   */
  public void reset() {
    if (previewTable != null && !previewTable.isDisposed()) {
      clearPreview();
    }
    if (getControl() != null && !getControl().isDisposed()) {
      setErrorMessage(null);
    }
  }

  /**
   * Removes the rows and columns of the preview table.
   */
  private void clearPreview() {
    previewTable.removeAll();
    for (TableColumn column : previewTable.getColumns()) {
      column.dispose();
    }
  }

  /**
   * @return <code>true</code> when the user can choose the imported fields.
   */
  public boolean supportsFieldSelection() {
    return fieldSelection;
  }

  /**
   * @return <code>true</code> when the import can generate a schema.
   */
  public boolean supportsSchemaGeneration() {
    return schemaGeneration;
  }
}
