/*
 * Builds and validates a form for adding, editing or duplicating a code template (CTItem), with
 * its name, description, associated content type, shortcut key and body edited in an embedded
 * source editor. The constructor stores the persisted templates, the template being edited and the
 * duplicating flag. createDialogArea builds the widgets and fills them from that template.
 * okPressed reads them back, checks the caret variable, a blank name and name/content-type
 * clashes, and closes only when a new CTItem has been built. Callers then read that item through
 * getResultTemplate.
 */
package com.valtevik.editor.preferences;

import com.valtevik.editor.preferences.dialogs.KeyStrokeField;
import com.valtevik.editor.swtutil.BaseDialog;
import com.valtevik.editor.swtutil.Icons;
import com.valtevik.editor.swtutil.KeyStrokes;
import com.valtevik.editor.swtutil.ListContentProvider;
import com.valtevik.editor.swtutil.SwtUtil;
import com.valtevik.editor.sourceviewer.SourceEditor;
import com.valtevik.editor.util.VariableInserter;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.text.source.IOverviewRuler;
import org.eclipse.jface.text.source.IVerticalRuler;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.contentcompletion.CTItem;
import ro.sync.contentcompletion.xml.CompletionContext;
import ro.sync.exml.options.ContentTypes;
import ro.sync.util.NameUniquifier;

/**
 * Dialog for entering/editing a Code Template.
 */
public class CodeTemplateDialog extends BaseDialog {

	/**
	 * Used only to record a failure while converting the edited template's accelerator into
	 * shortcut text.
	 */
	private static final Logger logger = LoggerFactory.getLogger(CodeTemplateDialog.class.getName());



	private Text nameField = null;
	private Text descriptionField = null;
	private SourceEditor contentEditor = null;
	private ComboViewer contentTypeViewer = null;
	/**
	 * Assigned only in okPressed; every path there that keeps the dialog open leaves it null, so
	 * it is non-null only after OK succeeded.
	 */
	private CTItem resultTemplate = null;
	/**
	 * Raw list whose elements are cast to CTItem; used both to make a duplicated name unique and
	 * to reject name/content-type clashes.
	 */
	private List existingTemplates = null;

	/**
	 * The template that is being edited or <code>null</code>.
	 */
	private CTItem template = null;


	/**
	 * With a template, true makes name and content type editable, gives the copy a unique name,
	 * clears the built-in flag and checks the copy against every persisted entry, the source
	 * included.
	 */
	private final boolean duplicating;


	private KeyStrokeField shortcutField;

	/**
	 * Constructor.
	 * 
	 * @param parentShell The parent shell.
	 * @param existingTemplates The templates which are currently persisted.
	 * @param template If <code>null</code>, this means that this dialog will be 
	 * used for adding a new template. If non-<code>null</code> means that this 
	 * dialog is used to edit an existent template.
	 * @param duplicating <code>true</code> when the template is created by 
	 * duplicating the <code>template</code>.
	 */
	public CodeTemplateDialog(Shell parentShell, List existingTemplates, CTItem template, boolean duplicating) {
		super(parentShell, true, true);
		this.existingTemplates = existingTemplates;
		this.template = template;
		this.duplicating = duplicating;
	}

	/**
	 * @see org.eclipse.jface.window.Window#configureShell(org.eclipse.swt.widgets.Shell)
	 */
	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(messages.getString("Code_template"));
	}


	@Override
	public boolean close() {
		// Releases the embedded editor before the shell closes; contentEditor is assigned in
		// createDialogArea, so this relies on the dialog area having been built.
		contentEditor.dispose2();
		return super.close();
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite)super.createDialogArea(parent);

		// Three columns: each label takes one and its field spans the other two, except the
		// content row, where the editor and the variable toolbar share them.
		GridLayout layout = new GridLayout(3, false);
		layout.marginHeight = 7;
		layout.marginWidth = 7;
		layout.horizontalSpacing = 7;
		layout.verticalSpacing = 7;
		composite.setLayout(layout);

		SwtUtil.createLabel(composite, messages.getString("Name") + ":");
		nameField = SwtUtil.createSizedText(composite, 280, 15);
		// The name is locked only when a built-in template is edited in place; a new template or a
		// duplicate can always be renamed.
		nameField.setEditable(duplicating || template == null || !template.isBuiltinTemplate());
		GridData nameFieldData = new GridData(SWT.FILL, SWT.NONE, true, false);
		nameFieldData.horizontalSpan = 2;
		nameFieldData.widthHint = 400;
		nameField.setLayoutData(nameFieldData);

		SwtUtil.createLabel(composite, messages.getString("Description") + ":");
		descriptionField = SwtUtil.createSizedText(composite, 280, 15);
		GridData descriptionFieldData = new GridData(SWT.FILL, SWT.NONE, true, false);
		descriptionFieldData.horizontalSpan = 2;
		descriptionFieldData.widthHint = 400;
		descriptionField.setLayoutData(descriptionFieldData);

		SwtUtil.createLabel(composite, messages.getString("Associate_with") + ":");
		contentTypeViewer = new ComboViewer(composite, SWT.READ_ONLY | SWT.DROP_DOWN);
		GridData comboData = new GridData(SWT.FILL, SWT.NONE, true, false);
		comboData.horizontalSpan = 2;
		contentTypeViewer.getCombo().setLayoutData(comboData);
		// Viewer elements are content type identifiers (strings), shown by their display names.
		contentTypeViewer.setLabelProvider(new LabelProvider() {
			public String getText(Object element) {
				String contentTypeName = (String)element;
				return ContentTypes.getDisplayName(contentTypeName);
			}
		});

		contentTypeViewer.setContentProvider(new ListContentProvider());


		String[] contentTypesNames = ContentTypes.getContentTypes();
		contentTypeViewer.setInput(Arrays.asList(contentTypesNames));
		// Preselects the first content type, so the array must not be empty; an edited template
		// replaces this choice below.
		contentTypeViewer.setSelection(new StructuredSelection(contentTypesNames[0]), true);
		contentTypeViewer.getCombo().setEnabled(
				duplicating || template == null || !template.isBuiltinTemplate());

		Label shortcutLabel = SwtUtil.createLabel(composite, 
				messages.getString("Shortcut_key") + ":");
		GridData shortcutLabelData = new GridData(SWT.NONE, SWT.NONE, false, false);
		shortcutLabelData.verticalAlignment = SWT.TOP;
		shortcutLabel.setLayoutData(shortcutLabelData);
		shortcutLabel.setToolTipText(messages.getString("Press_the_shortcut_keys"));

		shortcutField = new KeyStrokeField(composite, false);
		GridData shortcutFieldData = new GridData(SWT.FILL, SWT.NONE, true, false);
		shortcutFieldData.horizontalSpan = 2;
		shortcutField.setLayoutData(shortcutFieldData);

		Label contentLabel = SwtUtil.createLabel(composite, messages.getString("Content")+":");
		contentLabel.setLayoutData(new GridData(SWT.NONE, SWT.NONE, false, false));

		// No completion context is passed, and both rulers are suppressed by returning null from
		// their factory methods.
		contentEditor = new SourceEditor(composite, (CompletionContext) null) {
			@Override
			protected IVerticalRuler createVerticalRuler() {
				// Do not show ruler
				return null;
			}
			@Override
			protected IOverviewRuler createOverviewRuler() {
				// Do not show ruler
				return null;
			}
		};
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		gridData.heightHint = 180;
		gridData.widthHint = 380;

		contentEditor.getSourceViewer().getControl().setLayoutData(gridData);

		// Tool bar with variable inserter
		final ToolBar toolBar = new ToolBar(composite, SWT.FLAT | SWT.HORIZONTAL);
		toolBar.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false));
		// One image per dialog, freed by the tool item's dispose listener below so it lives
		// exactly as long as the button.
		final Image image = Icons.none.createImage();
		final ToolItem toolItem = new ToolItem(toolBar, SWT.PUSH);
		toolItem.setImage(image);
		toolItem.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) { 
				// Opens the variable inserter at the button's position and inserts into the
				// content editor's text widget.
				VariableInserter.insertVariable(VariableInserter.getItemPosition(toolBar, toolItem), contentEditor.getSourceViewer().getTextWidget(), 29);
			}  
		});
		toolItem.addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent e) {
				image.dispose();
			}
		});
		toolItem.setToolTipText(messages.getString("Insert_editor_variables"));

		// Without a template the form keeps its defaults: empty text, first content type, no
		// shortcut.
		if (template != null) {
			String name = template.getRenderString();
			if (duplicating) {
				// A duplicate gets a name that differs from the render strings of the persisted
				// templates, so its first save does not clash.
				name = NameUniquifier.makeUnique(name, existingTemplates, new NameUniquifier.RenderStringFunction<CTItem>() {
					@Override
					public String render(CTItem t) {
						return t.getRenderString();
					}
				});
			}
			nameField.setText(name);
			descriptionField.setText(template.getDescription());
			contentEditor.setContent(template.getUnparsedInsertString(), true);
			String associatedContentTypes = template.getContentType();
			// Replaces the default selection with the edited template's content type.
			contentTypeViewer.setSelection(new StructuredSelection(associatedContentTypes));
			// Name and content type are read-only for a built-in template, so the content is the
			// first thing to edit.
			if (template.isBuiltinTemplate()) {
				// Give focus to the editor
				contentEditor.getSourceViewer().getTextWidget().setFocus();
			}
			// A failing accelerator conversion is only logged, so it cannot stop the dialog from
			// opening.
			try {
				shortcutField.setKeyStroke(KeyStrokes.toText(template.getAccelerator()));
			} catch (Throwable e) {
				logger.error(String.valueOf(e), e);
			}
		}

		return composite;
	}

	/**
	 * True when str occurs at most once: absent gives -1 for both searches. For
	 * "a${caret}b${caret}" indexOf is 1 and lastIndexOf is 10, so false.
	 */
	private boolean hasUniqueOccurrence(String str) {
		String content = contentEditor.getText();
		return content.lastIndexOf(str) == content.indexOf(str);
	}

	@Override
	protected void okPressed() {
		String contentString = contentEditor.getText();
		// The body may hold zero or one ${caret}; otherwise the else branch reports an error and
		// the dialog stays open.
		if(contentString != null && hasUniqueOccurrence("${caret}")) {
			resultTemplate = null;
			ISelection selection = contentTypeViewer.getSelection();
			if(selection != null && !selection.isEmpty()) {
				String name = nameField.getText();
				String contentType = (String)((StructuredSelection)selection).getFirstElement();
				String description = descriptionField.getText();
				// resultTemplate is built only for a non-blank name and a selected content type.
				// Otherwise it stays null, and a null value reports an empty name below.
				if(name != null && name.trim().length() > 0 && contentType != null && contentType.trim().length() > 0) {

					// A new template starts enabled; an edited or duplicated one keeps its
					// source's state.
					boolean enabled = template == null ? true : template.isEnabled();

					String shortcut = shortcutField.getKeyStrokeText();

					// The shortcut text is turned back into a key stroke; null text means no
					// accelerator.
					resultTemplate = new CTItem(contentType, name, contentString, description,
							shortcut != null ? KeyStrokes.fromText(shortcut): null, enabled);
					// Only a template edited in place keeps its built-in flag; new and duplicated
					// ones are user templates.
					resultTemplate.setBuiltinTemplate(
							template == null || duplicating ? false : template.isBuiltinTemplate());
				}
			}


			// Null here means a blank name or no content type; both are reported with the
			// empty-name message.
			if (resultTemplate != null) {
				// A clash with a persisted template warns, clears the result and keeps the dialog
				// open so the name can be changed.
				if (!isNameAvailable(resultTemplate)) {
					// Do not close the dialog when the name is duplicate
					showDuplicateWarning(resultTemplate);
					resultTemplate = null;
					return;
				}
			} else if (resultTemplate == null) {
				SwtUtil.showError(
						getShell(), messages.getString("Empty_name_not_allowed"));
				return;
			}

			// Reached only with a non-null resultTemplate; the base class closes the dialog with
			// the OK result.
			super.okPressed();
		} else {
			// The error is shown for a repeated ${caret}; the dialog stays open without a message
			// in any other case.
			if(!hasUniqueOccurrence("${caret}")) {
				SwtUtil.showError(getShell(),
						MessageFormat.format(messages.getString("Code_template_has_multiple_editor_variables"), "${caret}"));
			}
		}
	}

	/**
	 * Null after cancel or when the dialog has not been confirmed.
	 */
	public CTItem getResultTemplate() {
		return resultTemplate;
	}


	/**
	 * 
	 * @param template Template to check.
	 * 
	 * @return <code>true</code> if the template name is not a duplicate.
	 */
	private boolean isNameAvailable(CTItem template) {
		// First matching persisted entry ends the scan. Example: saving "for" for XML unchanged in
		// place skips the persisted "for"/XML entry and returns true; a duplicate renamed back to
		// "for" matches it and returns false.
		boolean nameAvailable = true;
		for (int i = 0; i < existingTemplates.size(); i++) {
			CTItem crtPersistedTemplate = (CTItem) existingTemplates.get(i);
			if (this.template != null && !duplicating
					&& crtPersistedTemplate.hasSameNameAndContentType(this.template)) {
				// The entry of the template edited in place is not a duplicate of itself.
				continue;
			}
			if (crtPersistedTemplate.hasSameNameAndContentType(template)) {
				nameAvailable = false;
				break;
			}
		}
		return nameAvailable;
	}


	/**
	 * Show a warning regarding the duplicate name.
	 * 
	 * @param crtTemplate The template.
	 */
	private void showDuplicateWarning(CTItem crtTemplate) {
		// Show error message
		SwtUtil.showError(
				getShell(), 
				messages.getString("Found_a_template_with_the_same_name_for")
				+ " : " + ContentTypes.getDisplayName(crtTemplate.getContentType()) + ".");
	}

	/**
	 * Same message key the shell title uses in configureShell.
	 */
	@Override
	protected String getTitleKey() {
		return "Code_template";
	}


	@Override
	public String getHelpPageID() {
		// Identifier of the help page for code template preferences.
		return "preferences-editor-code-templates";
	}
}
