/*
 * Presents a dialog in which the user picks the query, the tables and the output for a database
 * export. It also acts as the ExportView through which an Exporter reads those choices and reports
 * back. The Exporter must be set with setExporter before the dialog area is built, because every
 * panel gets it as listener and it is initialized once they exist. Pressing Export only checks the
 * output file and starts the export, and the dialog stays open. Methods that may be called off the
 * UI thread (showError, loadData, refreshPanels, reset, getSchemaFile) do their widget work
 * through the default Display.
 */
package com.valtevik.dbexport;

import com.valtevik.editor.importwizards.OutputChooser;
import com.valtevik.editor.importwizards.OutputPanel;
import com.valtevik.editor.importwizards.TablePanel;
import com.valtevik.editor.importwizards.db.SqlQueryPanel;
import com.valtevik.editor.swtutil.BaseDialog;
import com.valtevik.editor.util.ProgressDialog;
import com.valtevik.editor.swtutil.SwtUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.MalformedURLException;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.basic.util.URLUtil;
import ro.sync.db.TableItem;
import ro.sync.export.ExportSource;
import ro.sync.export.Exporter;
import ro.sync.export.ui.ExportView;
import ro.sync.export.ui.ProgressWriter;
import ro.sync.export.ui.QuerySource;

/**
 * Dialog which allows a user to select the table to export and the output.
 */
public class ExportCriteriaDialog extends BaseDialog implements ExportView {
	private static Logger logger = LoggerFactory.getLogger(ExportCriteriaDialog.class.getName());

	/**
	 * Used to query the user about the exported rows.
	 */
	private SqlQueryPanel dbTablePanel = null;

	/**
	 * Table panel containing a combo which allows the selection of exported
	 * tables.
	 */
	protected TablePanel tablePanel = null;

	/**
	 * Panel which allows configuring the output of the export operation.
	 */
	protected OutputPanel outputPanel = null;

	/**
	 * Exports data from the database
	 */
	protected Exporter exporter = null;

	/**
	 * True if the dialog was cancelled
	 */
	protected boolean cancelled = false;

	/**
	 * True if the user wanted to stop the entire batch
	 */
	protected boolean stopped = false;

	/**
	 * The result of the dialog: 2 if the user pressed Export, 1 otherwise.
	 */
	protected int dialogResult = 1;

	/**
	 * The status label.
	 */
	protected Label statusLabel = null;

	/**
	 * Allows the user to select the destination file.
	 */
	private OutputChooser outputChooser;

	/**
	 * This file will contain a generated schema.
	 */
	File schemaFile = null;

	/**
	 * If true, confirm overwrite for the schema writer
	 */
	private boolean confirmOverwrite = true;

	/**
	 * Constructor.
	 */
	public ExportCriteriaDialog(Shell shell) {
		super(shell);
	}

	/**
	 * @see org.eclipse.jface.dialogs.Dialog#configureShell(org.eclipse.swt.widgets.Shell)
	 */
	@Override
	protected void configureShell(Shell newShell) {
		newShell.setText(messages.getString("Export_criteria"));
		super.configureShell(newShell);
	}

	/**
	 * @see BaseDialog#createButtonsForButtonBar(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// Create buttons
		int keepWindowOpen = IDialogConstants.OK_ID;

		// An Export button
		createButton(parent, keepWindowOpen, messages.getString("Export"), true);

		// A Cancel button
		int cancel = IDialogConstants.CANCEL_ID;
		// Export uses OK_ID, so it goes to okPressed, which never closes the dialog; this
		// CANCEL_ID button, labelled Close, is what dismisses it.
		createButton(parent, cancel, messages.getString("Close"), false);
	}

	/**
	 * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		// Precondition: setExporter must already have been called, since the exporter is handed to
		// all panels as listener and initialized below.
		final Composite dialogArea = (Composite) super.createDialogArea(parent);

		SashForm sashForm = new SashForm(dialogArea, SWT.VERTICAL);
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		gridData.widthHint = 500;
		gridData.heightHint = 550;
		sashForm.setLayoutData(gridData);

		this.dbTablePanel = new SqlQueryPanel(sashForm);
		this.dbTablePanel.setListener(this.exporter);

		this.tablePanel = new TablePanel(sashForm, false, false, true);
		this.outputPanel = new OutputPanel(sashForm);
		// The weights apply to the sash children in creation order: query panel 20, table panel
		// 50, output panel 30.
		sashForm.setWeights(new int[] { 20, 50, 30 });

		this.outputChooser = new OutputChooser(dialogArea, true) {
			@Override
			public void stateChanged() {
				ExportCriteriaDialog.this.getButton(OK);
			}
		};
		// Set this class as the listener.
		this.tablePanel.setListener(this.exporter);
		this.outputPanel.setListener(this.exporter);

		this.statusLabel = SwtUtil.createLabel(dialogArea, "");
		this.statusLabel.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));

		// The cast requires the exporter to also implement QuerySource, or a ClassCastException is
		// thrown while the dialog is being built.
		this.dbTablePanel.setQuery(((QuerySource) exporter).getQuery());
		// Runs last so the exporter finds the panels created, the listeners set and the query
		// already loaded.
		this.exporter.initialize();
		return dialogArea;
	}

	/**
	 * Opens the dialog and stores its result.
	 * 
	 * @param force
	 *          not used
	 */
	public void runDialog(boolean force) {
		// open blocks until the dialog closes; 0 is the OK return code, and any other code
		// (cancel, closed window) maps to 1.
		int result = open();

		this.dialogResult = (result == 0 ? 2 : 1);
	}

	public void showError(final Throwable e) {
		if (logger.isDebugEnabled()) {
			logger.debug(String.valueOf(e), e);
		}
		// The message is computed on the calling thread, and the dialog is posted with asyncExec
		// so a worker thread is not blocked while it shows.
		final String message = Exporter.getErrorMessage(e);
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				SwtUtil.showError(getShell(), message);
			}
		});
	}

	public boolean isCancelled() {
		return this.cancelled;
	}

	public Writer createWriter(File outputFile) throws IOException {
		// Rows are padded by 3 unless the count is unknown (-1), in which case -1 is passed on
		// unchanged to ProgressWriter.
		int initialRows = exporter.getRowCount();
		if (initialRows != -1) {
			initialRows += 3;
		}

		double initalHeight = 100.0;
		// For a single output file the bar is scaled down, e.g. a row count of 7 gives initialRows
		// 10 and 100 * 8 / 10 = 80 steps; otherwise there are 100 steps.
		if (tablePanel.isSingleFile()) {
			initalHeight = initalHeight * (initialRows - 2) / initialRows;
		}
		int progressSteps = (int) initalHeight;

		final ProgressDialog progress = new ProgressDialog(getShell(), progressSteps);
		progress.beginTask("Importing...", progressSteps);

		// Output is written as UTF8, and closing the writer also marks the progress dialog done,
		// so whoever closes it ends the progress.
		ProgressWriter writer = new ProgressWriter(new OutputStreamWriter(new FileOutputStream(outputFile), "UTF8"), initialRows) {
			@Override
			public void close() throws IOException {
				super.close();
				progress.done();
			}
		};
		writer.setProgressDialog(progress);
		return writer;
	}

	/**
	 * User pressed the Export button.
	 */
	@Override
	protected void okPressed() {
		boolean writeOk = true;
		// Checks run only when writing to a file. A missing file shows an error, and refusing to
		// overwrite an existing one leaves the dialog open without exporting.
		if (isWriteToFile()) {
			File output = getOutputFile();
			if (output == null) {
				SwtUtil.showError(getShell(), messages.getString("No_output_file_specified"));
				writeOk = false;
			} else if (output.exists() && !SwtUtil.showConfirmDialog(getShell(), messages.getString("Overwrite"),
					messages.getString("Overwrite") + " " + output.getAbsolutePath() + "?")) {
				// Don't overwrite but do not close dialog.
				writeOk = false;
			}
		}
		if (writeOk) {
			this.exporter.export();
		}
	}

	/**
	 * Get the selected source type.
	 * 
	 * @return the selected source type.
	 */
	public ExportSource getSourceSelection() {
		return tablePanel.getSourceSelection();
	}

	/**
	 * Return list of selected tables.
	 * 
	 * @return list of selected tables.
	 */
	public List getSelectedTables() {
		return tablePanel.getSelectedTables();
	}

	/**
	 * Return list of selected items.
	 * 
	 * @return list of selected items.
	 */
	public TableItem[] getSelectedItems() {
		return tablePanel.getSelectedItems();
	}

	/**
	 * Refresh the filter's panels.
	 */
	public void refreshPanels() {
		// syncExec blocks the caller until the table panel has refreshed on the UI thread.
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				tablePanel.refresh();
			}
		});
	}

	/**
	 * Loads the given tables in the panels.
	 * 
	 * @param loaded     current tables
	 * @param allTables  all the tables
	 */
	public void loadData(final TableItem[] loaded, final List allTables) {
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				// The runnable runs later, by which time the dialog may have closed; the disposed
				// check keeps it from touching dead widgets.
				if (!statusLabel.isDisposed()) {
					statusLabel.setText("");
					outputPanel.reset();
					tablePanel.loadData(loaded, allTables);
				}
			}
		});
	}

	/**
	 * Reset tables and file settings.
	 */
	public void reset() {
		// Clearing the cached schema file makes the next getSchemaFile ask the chooser and confirm
		// overwriting again.
		this.schemaFile = null;
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				// The panels exist only after createDialogArea has run, so reset can be called
				// before the dialog is built.
				if (tablePanel != null) {
					tablePanel.reset();
				}
				if (outputPanel != null) {
					outputPanel.reset();
				}
				if (dbTablePanel != null) {
					dbTablePanel.reset();
				}
			}
		});
	}

	/**
	 * Sets the exporter.
	 * 
	 * @param exporter the exporter to be set.
	 */
	public void setExporter(Exporter exporter) {
		this.exporter = exporter;
	}

	/**
	 * True if the user wants to preview the result.
	 */
	public boolean isPreviewEnabled() {
		return this.outputChooser.isPreviewEnabled();
	}

	/**
	 * True if the user wants to write in a file
	 */
	public boolean isWriteToFile() {
		return this.outputChooser.isWriteToFile();
	}

	/**
	 * Get the output file when writing in a file
	 * 
	 * @return the output file when writing in a file
	 */
	public File getOutputFile() {
		return this.outputChooser.getOutputFile();
	}

	/**
	 * @see ExportView#markStopped()
	 */
	public void markStopped() {
		this.stopped = true;
	}

	/**
	 * @see ExportView#finishExport(java.lang.String,
	 *      java.io.File, int)
	 */
	public void finishExport(String source, File xmlFile, int rowsWritten) {
		// Both flags are cleared whatever the outcome, ready for the next export in a batch.
		this.stopped = false;
		this.cancelled = false;
		// The value picks the outcome: 0 passes the result to the output panel, 1 opens the
		// generated files, and any other value does nothing here.
		if (rowsWritten == 0) {
			this.outputPanel.finishExport(source, xmlFile, rowsWritten);
		} else if (rowsWritten == 1) {
			try {
				// The schema, if any, is opened before the XML file. Passing false avoids the
				// missing-file warning and returns the already cached file.
				if (isUseSchema() && getSchemaFile(false) != null) {
					this.exporter.openResult(URLUtil.correct(getSchemaFile(false)), false);
				}
				// The second argument is true only when the result was not written to a file.
				this.exporter.openResult(URLUtil.correct(xmlFile), !isWriteToFile());
			} catch (MalformedURLException e) {
				showError(e);
			} catch (IOException e) {
				showError(e);
			}
		}
	}

	/**
	 * True if the user wants to generate a schema
	 */
	public boolean isUseSchema() {
		return this.outputChooser.isUseSchema();
	}

	/**
	 * Schema File. Asks before overwriting an existing one.
	 * 
	 * @param create if true, warn when no schema file is specified
	 * @return schemaFile
	 */
	public File getSchemaFile(boolean create) {
		// The chooser is asked only while no file is cached; once a file is accepted, later calls
		// return it without asking again.
		if (schemaFile == null) {
			Display.getDefault().syncExec(new Runnable() {
				public void run() {
					schemaFile = outputChooser.getSchemaFile(create);
				}
			});
			// A missing file triggers the warning only when create is true; with false, null is
			// returned quietly.
			if (schemaFile == null && create) {
				Display.getDefault().syncExec(new Runnable() {
					public void run() {
						SwtUtil.showWarning(getShell(), messages.getString("Warning"), messages.getString("No_schema_file_specified"));
					}
				});
			} else if (confirmOverwrite) {
				// The overwrite question runs on the UI thread with syncExec, so this method can
				// be called from a worker thread and still returns the answer.
				Display.getDefault().syncExec(new Runnable() {
					public void run() {
						if (schemaFile != null && schemaFile.exists()
								&& !SwtUtil.showConfirmDialog(getShell(), messages.getString("Overwrite"),
										messages.getString("Overwrite") + " " + schemaFile.getName() + "?")) {
							// Declining to overwrite leaves nothing cached, so the next call asks
							// the chooser again.
							schemaFile = null;
						}
					}
				});
			}
		}
		return schemaFile;
	}

	/**
	 * @param confirmOverwrite the confirmOverwrite to set
	 */
	public void setConfirmOverwrite(boolean confirmOverwrite) {
		this.confirmOverwrite = confirmOverwrite;
	}

	/**
	 * @return the table name
	 */
	public String getTableName() {
		// Returns the query text of the query panel, not a table name taken from the table panel.
		return this.dbTablePanel.getQuery();
	}

	/**
	 * @param query the table name to set
	 */
	public void setTableName(String query) {
		this.dbTablePanel.setQuery(query);
	}

	/**
	 * @return false
	 */
	public boolean isUseProgress() {
		return false;
	}

	@Override
	protected String getTitleKey() {
		return "Export_criteria";
	}

	@Override
	public String getHelpPageID() {
		return "import-db-table-content-to-xml";
	}

	public boolean isAllowsPreview() {
		return false;
	}
}
