/*
 * Edits file permissions as nine checkboxes (read, write and execute for owner, group and public),
 * mirrored into a permissions text field. Each checkbox change rebuilds the text from all nine
 * boxes. On OK, the text field, not the checkboxes, is parsed into the result, so a string typed
 * into the field takes effect even though it never updates the boxes. getPermissions opens the
 * dialog and returns that result, or null for any outcome other than OK.
 */
package com.valtevik.editor.urlsupport;

import com.valtevik.editor.swtutil.BaseDialog;
import com.valtevik.editor.swtutil.SwtUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import ro.sync.fsv.FilePermissions;

/**
 * Permissions editor
 */
public class PermissionsDialog extends BaseDialog {

			
	/**
	 * Owner read permission.
	 */
	private Button ownerRead;

	/**
	 * Owner write permission.
	 */
	private Button ownerWrite;

	/**
	 * Owner execute permission.
	 */
	private Button ownerExecute;

	/**
	 * Group read permission.
	 */
	private Button groupRead;

	/**
	 * Group write permission.
	 */
	private Button groupWrite;

	/**
	 * Group execute permission.
	 */
	private Button groupExecute;

	/**
	 * Public read permission.
	 */
	private Button publicRead;

	/**
	 * Public write permission.
	 */
	private Button publicWrite;

	/**
	 * Public execute permission.
	 */
	private Button publicExecute;

	/**
	 * Permission text field.
	 */
	private Text permissionsText;
	
	/**
	 * Current permissions.
	 */
	private FilePermissions permissions = null;

	/**
	 * The result.
	 */
	private FilePermissions result = null;
	
	/**
	 * Constructor.
	 */
	public PermissionsDialog(Shell parentShell, FilePermissions permissions) {
		super(parentShell, false, true);
		// The permissions are only stored here; they reach the checkboxes when the dialog area is
		// built. They must be non-null by then, because applyPermissions reads their fields
		// directly.
		this.permissions = permissions;
	}
	
	@Override
	protected void configureShell(Shell newShell) {
		newShell.setText(
                UrlMessages.getString("Change_permissions")); 
		super.configureShell(newShell);
	}
	
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite content = (Composite) super.createDialogArea(parent);
		
		// One shared listener serves all nine checkboxes, since any change requires the whole
		// string to be recomputed.
		SelectionAdapter listener = new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				updatePermissionsText();
			}
		};

		Group ownerGroup = SwtUtil.createGroup(content, SWT.NONE, 3);
		ownerGroup.setText(UrlMessages.getString("Owner"));
		ownerGroup.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));

		ownerRead = SwtUtil.createCheckBox(ownerGroup, UrlMessages.getString("Read"));
		ownerRead.addSelectionListener(listener);

		ownerWrite = SwtUtil.createCheckBox(ownerGroup, UrlMessages.getString("Write"));
		ownerWrite.addSelectionListener(listener);

		ownerExecute = SwtUtil.createCheckBox(ownerGroup, UrlMessages.getString("Execute"));
		ownerExecute.addSelectionListener(listener);

		Group groupGroup = SwtUtil.createGroup(content, SWT.NONE, 3);
		groupGroup.setText(UrlMessages.getString("Group"));
		groupGroup.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));

		groupRead = SwtUtil.createCheckBox(groupGroup, UrlMessages.getString("Read"));
		groupRead.addSelectionListener(listener);

		groupWrite = SwtUtil.createCheckBox(groupGroup, UrlMessages.getString("Write"));
		groupWrite.addSelectionListener(listener);

		groupExecute = SwtUtil.createCheckBox(groupGroup, UrlMessages.getString("Execute"));
		groupExecute.addSelectionListener(listener);

		Group publicGroup = SwtUtil.createGroup(content, SWT.NONE, 3);
		publicGroup.setText(UrlMessages.getString("Public"));
		publicGroup.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));

		publicRead = SwtUtil.createCheckBox(publicGroup, UrlMessages.getString("Read"));
		publicRead.addSelectionListener(listener);

		publicWrite = SwtUtil.createCheckBox(publicGroup, UrlMessages.getString("Write"));
		publicWrite.addSelectionListener(listener);

		publicExecute = SwtUtil.createCheckBox(publicGroup, UrlMessages.getString("Execute"));
		publicExecute.addSelectionListener(listener);

		Composite permissionsGroup = SwtUtil.createComposite(content, 2, 0);
		permissionsGroup.setLayoutData(new GridData(SWT.RIGHT,
				SWT.NONE, true, false));
		
		SwtUtil.createLabel(permissionsGroup, UrlMessages.getString("Permissions")+" :");
		permissionsText = SwtUtil.createText(permissionsGroup);

		SwtUtil.createLabel(content, UrlMessages.getString("This_operation_is_not_available_on_all_servers"))
			.setLayoutData(new GridData(SWT.CENTER, SWT.NONE, true, false));
		
		// This must run last, after every checkbox and the text field exist, because it sets their
		// selections and then fills the text.
		applyPermissions(permissions);
		
		return content;
	}

	/**
	 * Update the permission text field.
	 */
	private void updatePermissionsText() {
		// Starts from a fresh FilePermissions and overwrites all nine flags, so the string depends
		// only on the current checkbox states.
		FilePermissions permissions = new FilePermissions(null, false);
		
		permissions.ownerRead = ownerRead.getSelection();
		permissions.ownerWrite = ownerWrite.getSelection();
		permissions.ownerExecute = ownerExecute.getSelection();

		permissions.groupRead = groupRead.getSelection();
		permissions.groupWrite = groupWrite.getSelection();
		permissions.groupExecute = groupExecute.getSelection();

		permissions.publicRead = publicRead.getSelection();
		permissions.publicWrite = publicWrite.getSelection();
		permissions.publicExecute = publicExecute.getSelection();

		// Writing the text replaces anything the user typed into the field.
		permissionsText.setText(permissions.getPermissionString());
	}

	/**
	 * @return the new permissions or <code>null</code> if canceled.
	 */
	public FilePermissions getPermissions() {
		// The result field is set only in okPressed, so after OK it holds the parsed text;
		// cancelling or closing the dialog yields null.
		int result = open();
		if (result == OK) {
			return this.result;
		} else {
			return null;
		}
	}
	
	@Override
	protected void okPressed() {
		// Parses the text field, so manual edits to the string take precedence over the
		// checkboxes. This must happen before super.okPressed closes the dialog and disposes the
		// widgets.
		result = new FilePermissions(permissionsText.getText(), true);
		super.okPressed();
	}

	/**
	 * Apply permissions.
	 * 
	 * @param permissions
	 *          Permissions
	 */
	private void applyPermissions(FilePermissions permissions) {
		ownerRead.setSelection(permissions.ownerRead);
		ownerWrite.setSelection(permissions.ownerWrite);
		ownerExecute.setSelection(permissions.ownerExecute);

		groupRead.setSelection(permissions.groupRead);
		groupWrite.setSelection(permissions.groupWrite);
		groupExecute.setSelection(permissions.groupExecute);

		publicRead.setSelection(permissions.publicRead);
		publicWrite.setSelection(permissions.publicWrite);
		publicExecute.setSelection(permissions.publicExecute);
		
		// Called explicitly because setSelection does not fire selection listeners, so the text
		// would otherwise stay out of sync with the boxes just set.
		updatePermissionsText();
	}


	@Override
	protected String getTitleKey() {
		// This is the same message key that configureShell uses for the shell title.
		return "Change_permissions";
	}


	@Override
	public String getHelpPageID() {
		return "no_help_page_id";
	}
}
