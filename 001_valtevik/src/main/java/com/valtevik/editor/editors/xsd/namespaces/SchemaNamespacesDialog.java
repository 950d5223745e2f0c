package com.valtevik.editor.editors.xsd.namespaces;

import com.valtevik.editor.swtutil.BaseDialog;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.w3c.dom.Element;

import ro.sync.emf.edit.domain.EditingDomain;
import ro.sync.exml.ErrorMessenger;
import ro.sync.xsd.SchemaDocument;
import ro.sync.xsd.pagexsd.diagram.model.namespaces.NamespaceDialogContract;
import ro.sync.xsd.pagexsd.diagram.model.namespaces.NamespaceModel;
import ro.sync.xsd.pagexsd.diagram.model.namespaces.NamespaceUtils;

/**
 * The XML Schema Namespaces dialog.
 */
public class SchemaNamespacesDialog extends BaseDialog implements NamespaceDialogContract {

	/**
	 * The Namespaces Editor Panel.
	 */
	private NamespaceEditorPanel namespacesPanel;

	/**
	 * The XML schema document.
	 */
	private SchemaDocument schemaDocument;

	/**
	 * The editing domain.
	 */
	private EditingDomain editingDomain;

	/**
	 * Initial list of known prefixes.
	 */
	private List<String> prefixes;

	/**
	 * Initial list of known URIs.
	 */
	private List<String> uris;

	/**
	 * Constructor.
	 *
	 * @param shell The parent shell.
	 */
	public SchemaNamespacesDialog(Shell shell) {
		super(shell, true, true);
	}

	@Override
	protected void configureShell(Shell newShell) {
		newShell.setText(messages.getString("XML_Schema_Namespaces"));
		super.configureShell(newShell);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite surround = (Composite) super.createDialogArea(parent);
		namespacesPanel = new NamespaceEditorPanel(surround, false);

		// Without a schema document the panel starts from an empty model and a null schema
		// element.
		if (schemaDocument == null) {
			loadNamespaces(new NamespaceModel(), null);
		} else {
			loadNamespaces(NamespaceUtils.getNamespaces(schemaDocument), schemaDocument.getSchemaElement());
		}
		// The initial prefixes and URIs are applied only when both lists are given; a single list
		// is ignored.
		if (prefixes != null && uris != null) {
			namespacesPanel.setInitialPrefixesAndUris(prefixes, uris);
		}
		GridData gdata=new GridData(SWT.FILL, SWT.FILL, true, true);
		namespacesPanel.setLayoutData(gdata);
		return surround;
	}

	/**
	 * Load the namespaces.
	 *
	 * @param namespaceModel Model to load.
	 * @param schemaElement The schema element.
	 */
	private void loadNamespaces(NamespaceModel namespaceModel, Element schemaElement) {
		namespacesPanel.setNamespaces(namespaceModel, schemaElement);
	}


	/**
	 * @return The list of the currently edited namespaces. 
	 */
	private NamespaceModel currentNamespaces() {
		return this.namespacesPanel.getNamespaces();
	}

	@Override
	protected void okPressed() {
		NamespaceModel newNaespaceModel = currentNamespaces();
		
        String errorMessage = newNaespaceModel.getErrorMessage();
        // getErrorMessage() must not return null. Any non-empty message keeps the dialog open and
        // applies nothing.
        if (errorMessage.length() > 0) {
        	ErrorMessenger.getInstance().showErrorMessage(errorMessage);
        } else {
        	// Namespaces are applied before super.okPressed() closes the dialog, using the domain
        	// and document passed to showDialog.
        	NamespaceUtils.applyNamespaces(editingDomain, schemaDocument, newNaespaceModel);
        	super.okPressed();
        }
	}

	/**
	 * Open XML Schema dialog.
	 * @param sd the schema document 
	 * @param d the editing domain
	 * @param prefixes prefixes that must be available for the user to map to namespaces
	 * @param uris a list of namespaces to pre-fill the namespaces table
	 */
	public void showDialog(SchemaDocument sd, EditingDomain d,
			List<String> prefixes, List<String> uris) {
		// createDialogArea reads these four fields, so they must be set before open() builds the
		// dialog area.
		this.schemaDocument = sd;
		this.editingDomain = d;
		this.prefixes = prefixes;
		this.uris = uris;
		super.open();
	}



	@Override
	protected String getTitleKey() {
		return "XML_Schema_Namespaces";  // $NON-NLS-1$
	}

	@Override
	public String getHelpPageID() {
		return "xml-schema-diagram-schema-namespaces";  // $NON-NLS-1$
	}
	
}
