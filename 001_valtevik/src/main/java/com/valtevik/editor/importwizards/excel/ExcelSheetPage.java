/*
 * Lets the user pick an Excel workbook by URL and then one of its sheets, whose POI Sheet becomes
 * the import source. Each URL change queues a reload on the UI thread. The reload closes the
 * previous stream, opens a new one for WorkbookLoader, lists one SheetEntry per sheet and selects
 * the first. The open stream stays in a field until the next load, a reset or a failure closes it.
 * Load failures clear the list and report the error, with a help topic for unsupported formats.
 */
package com.valtevik.editor.importwizards.excel;

import com.valtevik.editor.editors.xml.UrlChooser;
import com.valtevik.editor.importwizards.SourceSelectionPage;
import com.valtevik.editor.swtutil.SchemaLabelProvider;
import com.valtevik.editor.swtutil.SwtUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.List;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.basic.util.URLUtil;
import ro.sync.importer.ImportException;
import ro.sync.importer.excel.SheetEntry;
import ro.sync.importer.excel.UnsupportedExcelFormatException;
import ro.sync.importer.excel.WorkbookLoader;

/**
 * Wizard page to select an Excel sheet.
 *
 */
public class ExcelSheetPage extends SourceSelectionPage {
	
	/**
	 * Logger for logging.
	 */
	private static Logger log = LoggerFactory.getLogger(ExcelSheetPage.class.getName());

	/**
	 * The list of sheets.
	 */
	private ListViewer sheetViewer = null;
	
	/**
	 * The stream.
	 */
	private InputStream stream = null;
	
	/**
	 * Create a new Excel page.
	 */
	public ExcelSheetPage() {
		super(translator.getString("Select_Excel_sheet"));
	}

	/**
	 * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createControl(final Composite parent) {
		Composite page = SwtUtil.createComposite(parent, 1, 0);
	
		// The file filters offer .xls, .xlsx and any file; loading is queued with asyncExec
		// instead of running inside the chooser's own callback.
		UrlChooser urlChooser = new UrlChooser(page, "excel_import_urls", new String[] { "*.xls", "*.xlsx", "*" }, false) {
			@Override
			public void urlChanged(final String url) {
				Display.getDefault().asyncExec(new Runnable() {
					@Override
					public void run() {
						loadWorkbook(url);
					}
				});
			}
		};
		urlChooser.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
		
		Group group = SwtUtil.createGroup(page, SWT.NONE, 1);
		group.setText(translator.getString("Available_Sheets"));
		GridData listGD = new GridData(SWT.FILL, SWT.FILL, true, true);
		// The hints give the sheet list a starting size of 300 pixels wide by 200 high.
		listGD.heightHint = 200;
		listGD.widthHint = 300;
		group.setLayoutData(listGD);
		
		List list = new List(group, SWT.BORDER | SWT.SINGLE | SWT.V_SCROLL | SWT.H_SCROLL);
		list.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		sheetViewer = new ListViewer(list);
		sheetViewer.setLabelProvider(new SchemaLabelProvider());
		sheetViewer.setContentProvider(new IStructuredContentProvider() {
			public Object[] getElements(final Object input) {
				// Entries follow the workbook's sheet order, pairing getSheetAt(i) with
				// getSheetName(i); for example, sheets A and B give two entries in that order.
				if (input != null && input instanceof Workbook) {
					Workbook workbook = ((Workbook) input);
					Object[] result = new Object[workbook.getNumberOfSheets()];
					for (int i = 0; i < workbook.getNumberOfSheets(); i++) {
						Sheet sheet = workbook.getSheetAt(i);
						String sheetName = workbook.getSheetName(i);
						result[i] = new SheetEntry(sheet, sheetName);
					}
					return result;
				} else {
					return null;
				}
			}
			public void dispose() {}
			public void inputChanged(final Viewer viewer, final Object oldInput, final Object newInput) {}
		});
		sheetViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(final SelectionChangedEvent event) {
				// The first element of the single-selection list becomes the selected element, or
				// null when the selection is cleared.
				selectedElement = ((IStructuredSelection) event.getSelection()).getFirstElement();
				setPageComplete(isPageComplete());				
			}
		});
		
		try {
			// If the chooser already holds a URL, the workbook loads at once so the list is filled
			// when the page opens; a malformed URL is ignored and the list starts empty.
			URL defaultURL = urlChooser.getSelectedURL();
			if (defaultURL != null) {
				urlChooser.urlChanged(defaultURL.toString());
			}
		} catch (MalformedURLException e) {}

		setControl(page);
		
		setPageComplete(false);
	}

	/**
	 * @see com.valtevik.editor.importwizards.SourceSelectionPage#getImportSource()
	 */
	@Override
	public Object getImportSource() {
		if (selectedElement != null) {
			// The cast relies on selectedElement having come from the sheet list; the value
			// returned is the POI Sheet, not the entry.
			return ((SheetEntry) selectedElement).getSheet();
		}
		
		return null;
	}

	/**
	 * Close the stream.
	 */
	private void closeStream() {
		// A close failure is shown to the user and the caller carries on; the field keeps its
		// reference either way.
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException ex) {
				showError(ex);
			}
		}
	}
	
	/**
	 * @see com.valtevik.editor.importwizards.SourceSelectionPage#reset()
	 */
	@Override
	public void reset() {
		// The stream is closed before the base reset so no workbook stream stays open past a
		// reset.
		closeStream();
		
		super.reset();
	}
	
	/**
	 * Load a workbook and update the viewer.
	 * 
	 * @param url	URL for the workbook.
	 */
	private void loadWorkbook(final String url) {
		// The selection is cleared first so that a failed load leaves nothing selected.
		selectedElement = null;
		try {
			closeStream();
			URL workbookURL = new URL(url);
			stream = workbookURL.openStream();
			// The stream is left open after loading; a null workbook leaves the previous list in
			// the viewer while the selection stays cleared.
			Workbook workbook = WorkbookLoader.load(workbookURL, stream);
			if (workbook != null) {
				sheetViewer.setInput(workbook);
				// The error of an earlier load that failed no longer holds.
				setErrorMessage(null);
				// Selecting the first sheet fires the selection listener, which sets
				// selectedElement and updates completion.
				sheetViewer.setSelection(new StructuredSelection(sheetViewer.getElementAt(0)), true);
			}
		} catch (IOException ex) {
			sheetViewer.setInput(null);
			
			if (log.isDebugEnabled()) {
				log.debug(ex.toString(), ex);
			}
			
			String msg = null;
			// Unsupported formats get a dedicated error with a help topic; any other I/O error
			// names the file and adds the exception message, if any, followed by a period.
			if (ex instanceof UnsupportedExcelFormatException) {
				msg = ex.getMessage();
				showErrorWithHelp(new ImportException(msg), "import-excel-new-format", translator.getString("How_to_enable_excel_newer_version"));
			} else {
				String url2Display = URLUtil.uncorrect(url);
				msg = translator.getString("cant_handle_the_specified_file") + " : " + url2Display;
				msg = msg + (ex.getMessage() != null ? ". " + ex.getMessage() : "") + ".";
				showError(new ImportException(msg));
			}
			// The stream is closed on every failure path so a partly read file is not held open.
			closeStream();
		}
		// Completion is recomputed from the base class's hasValidSelection whether or not the load
		// succeeded.
		setPageComplete(hasValidSelection());
	}
	
	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return translator.getString("Select_Excel_sheet");
	}
	
}
