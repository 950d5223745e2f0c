/*
 * The criteria step of a spreadsheet import: whether the first row of the sheet names the fields,
 * and, below, the preview of the rows the import reads. Changing the choice runs the preview again.
 */
package com.valtevik.editor.importwizards.excel;

import com.valtevik.editor.importwizards.ImportWizardPage;
import com.valtevik.editor.swtutil.SwtUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

import ro.sync.importer.excel.ExcelImporter;

/**
 * Wizard page with the criteria of a spreadsheet import.
 */
public class ExcelCriteriaPage extends ImportWizardPage {

  /**
   * Constructor.
   */
  public ExcelCriteriaPage() {
    super(messages.getString("Import_criteria"), false, false, true);
  }

  /**
   * A check box tells whether the first row names the fields.
   */
  @Override
  protected int createCriteriaPanel(Composite container) {
    Composite panel = SwtUtil.createComposite(container, 1, SWT.NONE);
    final Button firstRowNames = SwtUtil.createCheckBox(panel, messages.getString("First_row_contains_field_names"));
    firstRowNames.setSelection(true);
    firstRowNames.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        ((ExcelImporter) importer).setFirstRowNames(firstRowNames.getSelection());
        importer.preview();
      }
    });
    return 15;
  }

  /**
   * Runs the preview of the sheet.
   */
  @Override
  public void updateQuery(boolean preview) {
    if (preview) {
      importer.preview();
    }
  }
}
