/*
 * Gathers a collection name and a list of XML schema file paths and turns them into a Repository.
 * Both values live in static fields, so they are shared by every instance and keep their contents
 * from one opening of the dialog to the next. The name field and the Add and Remove buttons edit
 * those fields directly, and createRepository reads whatever they hold when it is called.
 */
package com.valtevik.dbexport;

import com.valtevik.editor.swtutil.BaseDialog;
import com.valtevik.editor.swtutil.FileSaveDialog;
import com.valtevik.editor.swtutil.ListContentProvider;
import com.valtevik.editor.swtutil.SchemaLabelProvider;
import com.valtevik.editor.swtutil.SwtUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import ro.sync.db.nxd.Repository;

public class SchemaRepositoryDialog extends BaseDialog {
	/**
	 * Holds absolute file paths with no duplicates, because Add checks membership before adding;
	 * being static, it is never cleared by this class.
	 */
	private static final List<String> schemaFiles = new ArrayList<String>();
	/**
	 * Stays empty until the user types a name, and keeps the last typed value for later dialogs.
	 */
	private static String collectionName = "";

	/**
	 * @see BaseDialog#BaseDialog(org.eclipse.swt.widgets.Shell)
	 */
	public SchemaRepositoryDialog(Shell parentShell) {
		super(parentShell);

	}

	/**
	 * @see org.eclipse.jface.dialogs.Dialog#configureShell(org.eclipse.swt.widgets.Shell)
	 */
	@Override
	protected void configureShell(Shell newShell) {
		newShell.setText(messages.getString("Register"));
		super.configureShell(newShell);
	}

	/**
	 * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite dialogArea = (Composite) super.createDialogArea(parent);
		dialogArea.setLayout(new GridLayout(2, false));

		// Collection name
		SwtUtil.createLabel(dialogArea, messages.getString("Collection_name"));
		final Text nameText = SwtUtil.createText(dialogArea);
		// Prefills the field with the name typed in an earlier opening of the dialog.
		nameText.setText(collectionName);
		GridData gridData = new GridData(SWT.FILL, SWT.NONE, true, false);
		gridData.widthHint = 240;
		nameText.setLayoutData(gridData);
		nameText.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				// Each keystroke updates the shared name at once, so there is no separate step to
				// store it when the dialog closes.
				collectionName = nameText.getText();
			}

		});

		Group group = SwtUtil.createGroup(dialogArea, 0, 1);
		gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		gridData.horizontalSpan = 2;
		gridData.heightHint = 250;
		group.setLayoutData(gridData);
		group.setText("XML schema files");

		final ListViewer viewer = new ListViewer(group, SWT.MULTI | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		viewer.getList().setLayoutData(gridData);
		viewer.setLabelProvider(new SchemaLabelProvider());
		viewer.setContentProvider(new ListContentProvider());
		// The viewer shows the static list itself, so every change to schemaFiles must be followed
		// by refresh for the list to update.
		viewer.setInput(schemaFiles);

		Button addButton = SwtUtil.createButton(dialogArea, messages.getString("Add"));
		addButton.setLayoutData(new GridData(SWT.LEFT, SWT.NONE, true, false));
		addButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				FileSaveDialog dialog = new FileSaveDialog(SchemaRepositoryDialog.this.getShell(),
						new String[] { "*.xsd", "*" }, 1, SWT.OPEN | SWT.MULTI, true);
				int result = dialog.open();
				// 0 is the OK result; cancelling or picking nothing leaves the list untouched.
				if (result == 0) {
					IResource[] resources = dialog.getSelectedResources();
					if (resources != null && resources.length > 0) {
						for (int i = 0; i < resources.length; i++) {
							// Avoid duplicates
							String absolutePath = resources[i].getLocation().toFile().getAbsolutePath();
							if (!schemaFiles.contains(absolutePath)) {
								schemaFiles.add(absolutePath);
							}
						}
						viewer.refresh();
						// Selects the last list entry, which is the newest path unless every pick
						// was already present.
						viewer.setSelection(new StructuredSelection(schemaFiles.get(schemaFiles.size() - 1)), true);
					}
				}
			}
		});

		// Remove button
		Button removeButton = SwtUtil.createButton(dialogArea, messages.getString("Remove"));
		removeButton.setLayoutData(new GridData(SWT.RIGHT, SWT.NONE, true, false));
		removeButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				IStructuredSelection selection = (IStructuredSelection) viewer.getSelection();
				// The index of the first selected row is read before removal so a nearby entry can
				// be selected afterwards.
				int index = viewer.getList().getSelectionIndex();
				if (!selection.isEmpty()) {
					schemaFiles.removeAll(selection.toList());
					viewer.refresh();
					if (!schemaFiles.isEmpty()) {
						// Clamps to the new last index. For example, removing the third of [a, b,
						// c] leaves size 2, index 2 becomes 1, and b is selected; removing b from
						// the middle keeps index 1 and selects c.
						if (index >= schemaFiles.size()) {
							index = schemaFiles.size() - 1;
						}
						viewer.setSelection(new StructuredSelection(schemaFiles.get(index)), true);
					}
				}
			}
		});

		return dialogArea;
	}

	/**
	 * Create the Repository coresponding to the selection
	 * 
	 * @return the created Repository
	 */
	public Repository createRepository() {
		Repository repository = new Repository(null, null, collectionName, null, null,
				null, false, null);
		// The Repository gets a copy, so later Add or Remove actions in the dialog do not change a
		// repository that was already created.
		repository.setSchemaFiles(new ArrayList<String>(schemaFiles));
		return repository;
	}

	@Override
	protected String getTitleKey() {
		return "Register";
	}

	@Override
	public String getHelpPageID() {
		return "sqlserver-xml-schema-repository-level";
	}

}
