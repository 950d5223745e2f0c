/*
 * Shows a two-column table of items, each with a checkbox icon and a label, and lets the user
 * toggle items and then read back the checked subset. State lives in two parallel lists, files and
 * checked, matched by index. Every toggle path (cell editor, space key, select all, deselect all)
 * writes checked, refreshes the viewer and recomputes whether OK is enabled. The dialog itself is
 * the table's label provider: it draws the check column from the checked list and the text column
 * from the item's type. Callers open the dialog, then call getCheckedItems, which filters files by
 * the flags.
 */
package com.valtevik.editor.swtutil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckboxCellEditor;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.IEditorPart;

/**
 * Dialog for file list.
 *
 */
public class CheckableFileListDialog extends ExtendedDialog implements ITableLabelProvider {

	/**
	 * File viewer.
	 */
	private FileTableViewer fileViewer;

	/**
	 * Files.
	 */
	private List files;

	/**
	 * <code>true</code> if the checkbox for the i-th file is selected.
	 */
	private List<Boolean> checked;

	/**
	 * Checked icon.
	 */
	private Image checkedIcon = Icons.CHECKED.createImage();

	/**
	 * Unchecked icon.
	 */
	private Image uncheckedIcon = Icons.UNCHECKED.createImage();

	/**
	 * Dialog title.
	 */
	private String title;

	/**
	 * Header text.
	 */
	private String headerText;

	/**
	 * Dialog title.
	 */
	private final String dialogTitle;

	/**
	 * Require selection.
	 */
	private boolean requireSelection;

	/**
	 * Ok button text.
	 */
	private String okButtonText;

	/**
	 * Constructor.
	 * 
	 * @param parentShell
	 *            parent shell
	 * @param files
	 *            elements to show
	 * @param title
	 *            dialog title
	 * @param dialogTitle
	 *            dialog title
	 * @param headerText
	 *            header text
	 * @param okButtonText
	 *            ok button text
	 * @param requireSelection
	 *            <code>true</code> to require at least one checked item.
	 */
	public CheckableFileListDialog(Shell parentShell, List files, String title, String dialogTitle, String headerText, String okButtonText, boolean requireSelection) {
		super(parentShell);
		this.files = files;
		this.title = title;
		this.dialogTitle = dialogTitle;
		// checked is sized and filled to match files one to one, with every entry starting as
		// true, so the dialog opens with all items checked. Every later index lookup into checked
		// relies on the two lists having equal length.
		this.checked = new ArrayList(files.size());
		for (int i = 0; i < files.size(); i++) {
			checked.add(Boolean.TRUE);
		}
		this.headerText = headerText;
		this.okButtonText = okButtonText;
		this.requireSelection = requireSelection;
	}

	@Override
	protected String getHelpTitle() {
		// The help title comes from dialogTitle, while the shell text set in configureShell comes
		// from title, so the two can differ.
		return dialogTitle;
	}

	@Override
	protected void configureShell(Shell newShell) {
		newShell.setText(title);
		super.configureShell(newShell);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite panel = (Composite) super.createDialogArea(parent);

		SwtUtil.createLabel(panel, headerText).setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
		fileViewer = new FileTableViewer(panel, SWT.SINGLE | SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.BORDER);

		fileViewer.getTable().setHeaderVisible(false);
		fileViewer.getTable().setLinesVisible(false);
		GridData layoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		layoutData.widthHint = 400;
		layoutData.heightHint = 200;
		fileViewer.getTable().setLayoutData(layoutData);

		final TableColumn checkColumn = new TableColumn(fileViewer.getTable(), SWT.CENTER);
		final TableColumn fileColumn = new TableColumn(fileViewer.getTable(), SWT.LEFT);
		fileViewer.getTable().addControlListener(new ControlAdapter() {
			@Override
			public void controlResized(ControlEvent e) {
				// The check column stays at 20 pixels and the file column gets the rest, with a
				// floor of 100 on the total so the file column never drops below 80. For example,
				// an available width of 60 is raised to 100, giving 20 and 80, while 400 gives 20
				// and 380.
				int width = fileViewer.getAvailableWidth();
				if (width < 100) {
					width = 100;
				}
				checkColumn.setWidth(20);
				fileColumn.setWidth(width - 20);
			}
		});

		fileViewer.setLabelProvider(this);
		fileViewer.setContentProvider(new ListContentProvider() {
			@Override
			public Object[] getElements(Object inputElement) {
				// Elements come straight from the files field, not from the input argument, so
				// setInput here only serves to trigger a refresh and a call to inputChanged.
				return files.toArray();
			}

			@Override
			public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
				super.inputChanged(viewer, oldInput, newInput);

				// getButton returns null during the first setInput in createDialogArea, because
				// JFace builds the button bar after the dialog area. Later calls from
				// setAllChecked find the button and enforce requireSelection.
				Button okButton = getButton(Dialog.OK);
				if (okButton != null) {
					okButton.setEnabled(!requireSelection || getCheckedItems().size() != 0);
				}
			}
		});
		// These property names tie the two columns to the cell modifier below. Only "check" is
		// editable, so the text editor on the file column never activates, because canModify
		// rejects "file".
		fileViewer.setColumnProperties(new String[] { "check", "file" });

		fileViewer.setCellEditors(new CellEditor[] { new CheckboxCellEditor(), new TextCellEditor() });
		fileViewer.setCellModifier(new ICellModifier() {

			@Override
			public void modify(Object element, String property, Object value) {
				if ("check".equals(property)) {
					// The row comes from the table selection, not from the element argument, so
					// the toggle applies to whichever row is selected. With no selection (-1),
					// nothing changes.
					int index = fileViewer.getTable().getSelectionIndex();
					if (index != -1) {
						checked.set(index, !checked.get(index));
						// update with null properties refreshes that one row's labels, which
						// redraws its icon from the new flag.
						fileViewer.update(files.get(index), null);

						Button okButton = getButton(Dialog.OK);
						if (okButton != null) {
							okButton.setEnabled(!requireSelection || getCheckedItems().size() != 0);
						}
					}
				}
			}

			@Override
			public Object getValue(Object element, String property) {
				// For "check", the value is the Boolean flag found through indexOf; for any other
				// property, the element itself is returned.
				Object result = element;
				if ("check".equals(property)) {
					result = checked.get(files.indexOf(element));
				}
				return result;
			}

			@Override
			public boolean canModify(Object element, String property) {
				return "check".equals(property);
			}
		});

		fileViewer.getTable().addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				// Space toggles the selected row the same way a click on the check cell does,
				// including the recheck of the OK button.
				if (e.keyCode == SWT.SPACE) {
					int index = fileViewer.getTable().getSelectionIndex();
					if (index != -1) {
						checked.set(index, !checked.get(index));
						fileViewer.update(files.get(index), null);

						Button okButton = getButton(Dialog.OK);
						if (okButton != null) {
							okButton.setEnabled(!requireSelection || getCheckedItems().size() != 0);
						}
					}
				}
			}

		});

		// Two equal-width columns with no margins hold the select all and deselect all buttons.
		Composite buttons = new Composite(panel, SWT.NONE);
		GridLayout buttonsLayout = new GridLayout(2, true);
		buttonsLayout.marginHeight = 0;
		buttonsLayout.marginWidth = 0;
		buttons.setLayout(buttonsLayout);

		Button check = SwtUtil.createButton(buttons, messages.getString("Select_all"));
		check.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				setAllChecked(true);
			}
		});

		Button uncheck = SwtUtil.createButton(buttons, messages.getString("Deselect_all"));
		uncheck.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				setAllChecked(false);
			}
		});

		// The input is set last, once the label provider, content provider and cell modifier are
		// in place, and this fills the table.
		fileViewer.setInput(files);

		return panel;
	}

	@Override
	public boolean close() {
		// Both icons are created per instance when the fields are initialised, so they are
		// released here before the shell closes. The label provider must not be used after close.
		checkedIcon.dispose();
		uncheckedIcon.dispose();
		return super.close();
	}

	/**
	 * Set all files checked or unchecked.
	 * 
	 * @param checked
	 *            <code>true</code> to set all files checked, otherwise
	 *            <code>false</code>.
	 */
	private void setAllChecked(boolean checked) {
		// Overwrites every flag, then sets the same input again. This refreshes all rows and runs
		// inputChanged, which updates the OK button.
		for (int i = 0; i < this.checked.size(); i++) {
			this.checked.set(i, checked);
		}
		fileViewer.setInput(files);
	}

	/**
	 * Get checked items.
	 * 
	 * @return checked items
	 */
	public List getCheckedItems() {
		// Builds a new list, in files order, holding each item whose flag is true. An empty result
		// is what disables OK when requireSelection is set.
		List result = new ArrayList();

		for (int i = 0; i < files.size(); i++) {
			if (checked.get(i)) {
				result.add(files.get(i));
			}
		}

		return result;
	}

	@Override
	public String getColumnText(Object element, int columnIndex) {
		// Column 0 gets empty text because it shows only an icon. Column 1 shows a File's absolute
		// path, an editor part as "name [tooltip]" from its editor input, and anything else
		// through String.valueOf.
		String result = "";
		if (columnIndex == 1) {
			if (element instanceof File) {
				result = ((File) element).getAbsolutePath();

			} else if(element instanceof IEditorPart) {
				result = String.valueOf(((IEditorPart)element).getEditorInput().getName() + " [" + ((IEditorPart)element).getEditorInput().getToolTipText() + "]");
				
			} else {
				result = String.valueOf(element);
			}
		}

		return result;
	}

	@Override
	public Image getColumnImage(Object element, int columnIndex) {
		Image result = null;
		if (columnIndex == 0) {
			// indexOf matches with equals and returns the first hit, so duplicate items share the
			// first one's flag. An item that is not found is drawn unchecked.
			int i = files.indexOf(element);
			if (i != -1 && checked.get(i)) {
				result = checkedIcon;
			} else {
				result = uncheckedIcon;
			}
		}

		return result;
	}

	/**
	 * Listener registration, dispose and isLabelProperty do nothing, so labels change only through
	 * the explicit update and setInput calls in this class.
	 */
	@Override
	public void addListener(ILabelProviderListener listener) {
	}

	@Override
	public void dispose() {
	}

	@Override
	public boolean isLabelProperty(Object element, String property) {
		return false;
	}

	@Override
	public void removeListener(ILabelProviderListener listener) {
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		super.createButtonsForButtonBar(parent);
		// Runs after super has created the standard buttons, so the OK button exists here and can
		// take the caller's text.
		getButton(Dialog.OK).setText(okButtonText);
	}
}
