/*
 * Lets the user pick a saved database connection, connect to it, and choose a table from the
 * resulting tree of database objects. The Connect button resolves the combo's choice through the
 * ConnectionManager singleton and checks it. It then makes the connection the single root of the
 * tree viewer and locks the connection controls, which setVisible unlocks again whenever the page
 * is shown. Picking a TableNode in the tree stores it in the inherited selectedElement, which
 * drives page completion, and getDatabase exposes the connection. createControl must run before
 * setVisible or dispose, since both use the widgets it creates.
 */
package com.valtevik.editor.importwizards.db;

import com.valtevik.database.DataSourceTreePanel;
import com.valtevik.editor.EditorPlugin;
import com.valtevik.editor.importwizards.SourceSelectionPage;
import com.valtevik.editor.swtutil.SwtUtil;

import java.util.Arrays;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.dialogs.PreferencesUtil;

import ro.sync.db.model.Database;
import ro.sync.db.model.DatabaseConnection;
import ro.sync.db.model.TableNode;
import ro.sync.db.ConnectionManager;
import ro.sync.importer.DatabaseSelection;

/**
 * Select a table from a database.
 *
 */
public class DbTablePage extends SourceSelectionPage implements DatabaseSelection {

	/**
	 * The combo box containing connections.
	 */
	private ConnectionCombo connectionCombo = null;

	/**
	 * Connect button. 
	 */
	private Button connectButton = null;
	
	/**
	 * Configure button to access the link to the DB preference page.
	 */
	private Button configureButton = null;
	
	/**
	 * The tree panel containing database objects.
	 */
	private DataSourceTreePanel treePanel = null;
	
	/**
	 * The viewer used to display the database objects.
	 */
	private TreeViewer treeViewer = null;

	/**
	 * The selected database connection.
	 */
	private DatabaseConnection connection = null;
	
	/**
	 * Create a new DB table page.
	 */
	public DbTablePage() {
		super(translator.getString("Select_database_table"));
	}

	/**
	 * @see org.eclipse.jface.dialogs.IDialogPage#setVisible(boolean)
	 */
	@Override
	public void setVisible(final boolean visible) {
		// Re-enabling on show undoes the lock set by a successful Connect, so coming back to this
		// page lets the user choose another connection; hiding the page leaves the controls as
		// they are.
		if (visible) {
			connectionCombo.setEnabled(true);
			connectButton.setEnabled(true);
			configureButton.setEnabled(true);
		}
		super.setVisible(visible);
	}
	
	/**
	 * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createControl(final Composite parent) {
		Composite panel = SwtUtil.createComposite(parent, 1, 0);
		
		Composite chooserPanel = SwtUtil.createComposite(panel, 0, 1);
		chooserPanel.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
		chooserPanel.setLayout(new GridLayout(1, false));

		SwtUtil.createLabel(chooserPanel, translator.getString("Connections") + ":");
		connectionCombo = new ConnectionCombo(chooserPanel, SWT.NONE);
		
		Composite buttonsPanel = new Composite(chooserPanel, SWT.NONE);
		GridLayout buttonsLayout = new GridLayout(2, false);
		buttonsLayout.marginHeight = 0;
		buttonsLayout.marginWidth = 0;
		buttonsPanel.setLayout(buttonsLayout);
		buttonsPanel.setLayoutData(new GridData(SWT.RIGHT, SWT.NONE, false, false));
		connectButton = SwtUtil.createButton(buttonsPanel, translator.getString("Connect"));
		connectButton.setLayoutData(new GridData(SWT.RIGHT, SWT.NONE, false, false));
		connectButton.addSelectionListener(new SelectionAdapter() {
			/**
			 * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
			 */
			@Override
			public void widgetSelected(final SelectionEvent e) {
				try {
					// With nothing chosen in the combo, the click does nothing and the page stays
					// as it was.
					if (connectionCombo.getSelectedConnection() != null) {
						connection = (DatabaseConnection) ConnectionManager.getInstance().getConnection(connectionCombo.getSelectedConnection());
						// Checking the raw connection here makes a connection failure surface at
						// once and land in the catch below, before the tree or the controls are
						// changed.
						connection.checkRawConnection(null);
						// The input is a one-element list, so the connection is the only root of
						// the tree; expanding to level 2 opens it and its direct children without
						// walking deeper.
						treeViewer.setInput(Arrays.asList(new Object[] {connection}));
						treeViewer.expandToLevel(2);
						// The error of an earlier Connect that failed no longer holds.
						setErrorMessage(null);
						// After a successful connect the controls are locked so the tree's source
						// cannot change while a table is being picked.
						connectionCombo.setEnabled(false);
						connectButton.setEnabled(false);
						configureButton.setEnabled(false);
					}
				} catch (Exception ex) {
					// On any failure the tree is emptied so nothing from an earlier connection
					// stays selectable, and the controls remain enabled for another try.
					treeViewer.setInput(Arrays.asList(new Object[0]));
					connection = null;
					selectedElement = null;
					setPageComplete(isPageComplete());
					showError(ex);
				}
			}
		});

		configureButton = SwtUtil.createButton(buttonsPanel, translator.getString("Configure_DB_sources"));
		configureButton.setLayoutData(new GridData(SWT.RIGHT, SWT.NONE, false, false));
		configureButton.addSelectionListener(new SelectionAdapter() {
			/**
			 * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
			 */
			@Override
			public void widgetSelected(final SelectionEvent e) {
				// Opens the preferences dialog filtered to the database page alone, so connections
				// can be added or edited without leaving the wizard.
				PreferencesUtil.createPreferenceDialogOn(
						parent.getShell(),
						EditorPlugin.computePreferencesPageID("DBPage"),
						new String[] { EditorPlugin.computePreferencesPageID("DBPage") },
						null).open();
				connectionCombo.refresh();
			}
		});
		
		treePanel = new DataSourceTreePanel(panel, null, false, false, false);
		treeViewer = treePanel.getViewer();
		// Only the panel's viewer is used afterwards: Connect sets its input and this listener
		// reads its selections.
		treeViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			/**
			 * @see org.eclipse.jface.viewers.ISelectionChangedListener#selectionChanged(org.eclipse.jface.viewers.SelectionChangedEvent)
			 */
			@Override
			public void selectionChanged(final SelectionChangedEvent event) {
				
				// Empty selection events are ignored, so the last choice survives them; any node
				// other than a TableNode, such as the connection root, clears the choice so only a
				// table can complete the page.
				if (!event.getSelection().isEmpty()) {
					Object selectedObject = ((IStructuredSelection) event.getSelection()).getFirstElement();
					if (selectedObject instanceof TableNode) {
						selectedElement = selectedObject;
					} else {
						selectedElement = null;
					}
					// Completion is recomputed from the base class's isPageComplete after every
					// change to selectedElement.
					setPageComplete(isPageComplete());
				}
			}
		});

		setControl(panel);
		
		// The page starts incomplete because no table can be selected until a connection is made.
		setPageComplete(false);
	}
	
	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "Select database page";
	}
	
	/**
	 * @see org.eclipse.jface.dialogs.IDialogPage#dispose()
	 */
	@Override
	public void dispose() {
		connectionCombo.dispose();
		super.dispose();
	}
	
	/**
	 * Get the database of the selected connection.
	 * 
	 * @return The database, or <code>null</code> if no connection was made.
	 */
	public Database getDatabase() {
		// Returns the connection from the last successful Connect, cast to Database; it is null
		// until a Connect succeeds and again after a Connect fails.
		return (Database) connection;
	}
	
}
