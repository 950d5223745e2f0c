package com.valtevik.editor.editors;

import com.valtevik.editor.editors.dialogs.ValidationScenarioDialog;
import com.valtevik.editor.editors.actions.MenuDropDownAction;
import com.valtevik.editor.editors.actions.MenuContribution;
import com.valtevik.editor.editors.actions.EditorAction;
import com.valtevik.editor.editors.actions.ToolbarContribution;
import com.valtevik.editor.AbstractSchemaAction;
import com.valtevik.editor.editors.xml.UndoHandlerWrapper;
import com.valtevik.editor.swtutil.Icons;
import com.valtevik.editor.swtutil.SwtUtil;
import com.valtevik.editor.swtutil.AuthorMenuManager;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.texteditor.ITextEditorActionConstants;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.customscanners.PluggableErrorScannerConfiguration;
import ro.sync.customscanners.ScanResult;
import ro.sync.customscanners.ScannerManager;
import ro.sync.ecss.extensions.api.ExtensionsBundle;
import ro.sync.exml.editor.persistance.DocumentTypePO;
import ro.sync.exml.editor.scenario.BaseScenario;
import ro.sync.exml.editor.scenario.ScenarioListener;
import ro.sync.exml.editor.validate.ValidationAssistant;
import ro.sync.exml.editor.validate.ValidationScenarioUtil;
import ro.sync.exml.editor.xmleditor.DocumentTypeAdapter;
import ro.sync.exml.editor.xmleditor.DocumentTypeListener;
import ro.sync.exml.editor.xmleditor.DocumentTypeProvider;
import ro.sync.exml.options.Options;
import ro.sync.license.info.LicenseInfo;
import ro.sync.options.OptionsListener;
import ro.sync.xml.transformer.CollationUtil;

/**
 * Base class for contributions of document validation.
 *
 */
public abstract class AbstractValidationEditorSupport
extends OxygenBaseEditorActionContributor {
	/**
	 * Logger for logging
	 */
	private static Logger logger = LoggerFactory.getLogger(
			AbstractValidationEditorSupport.class.getName());
	/**
	 * Drop-down action grouping the validation actions.
	 */
	protected ValidationGroupAction validationGroup;

	/**
	 * Action to perform complete XML validation.
	 */
	protected EditorAction validateAction;

	/**
	 * Action to perform file validation. The document should not be reparsed. 
	 */
	protected EditorAction validateCachedAction;

	/**
	 * Action to clear the validation markers.
	 */
	protected EditorAction clearMarkersAction;
	
	/**
	 * Action to configure a scenario to be used by a validator to validate XML document.
	 */
	protected EditorAction configureScenarioAction;
	
	/**
	 * Action to pretty print the content of the document.
	 */
	protected EditorAction prettyPrintAction;
	
	/**
	 * Calls external validation engines.
	 */
	protected CustomValidationAction customValidationAction;
	
	/**
	 * Undoes the last edit of the active editor page.
	 */
	protected EditorAction undoAction;
	
	/**
	 * Closes the active editor.
	 */
	protected EditorAction closeAction;
	
	/**
	 * Actions registered by subclasses that are not editor actions (global action wrappers); they
	 * are released on dispose.
	 */
	private final List<IAction> otherRegisteredActions = new ArrayList<IAction>();
	
	/**
	 * Listens to validation parser changes.
	 */
	private OptionsListener validationParsersListener = new OptionsListener(
			new String[] {"custom.validation.parsers.v9.2"}) {
		@Override
		public void update() {
			// The action exists only if custom validation was enabled when the contributor was
			// constructed.
			if (customValidationAction != null && getOxygenEditor() != null && 
					(getOxygenEditor() instanceof ValidationBaseEditor)) {
				updateCustomScanners(getOxygenEditor().getContentType());
			}
		}
	};
	
	/**
	 * Listens to scenario property change.
	 */
	private ScenarioListener scenarioListener = new ScenarioListener() {
	  	
	  	@Override
	  	public void scenarioUpdated(BaseScenario scenario, byte validationMode) {
	  		// Recomputed on every scenario change so the tooltip names the scenario of the active
	  		// editor.
	  		if (validationGroup != null) {
				validationGroup.setToolTipText(getValidateToolTip());
	  		}
	  	}
	  	
	  	@Override
	  	public URL getMonitoredURL() {
	  		// Follows the active editor; null when that editor is not a validation editor.
	  		ValidationBaseEditor activeXMLEditor = AbstractValidationEditorSupport.this.getValidationEditor();
	  		return activeXMLEditor != null ? activeXMLEditor.getEditorLocation() : null;
	  	}
	};
	/**
	 * Listen to document type changes. 
	 */
	private DocumentTypeListener documentTypeListener = new DocumentTypeAdapter() {
		
		@Override
		public void documentTypeChanged(DocumentTypePO documentType, ExtensionsBundle bundle, long notificationNumber) {
			if (validationGroup != null) {
				validationGroup.setToolTipText(getValidateToolTip());
			}
		}
	};
	
	/**
	 * Constructor.
	 */
	public AbstractValidationEditorSupport() {
		
		validateAction = new EditorAction("Validate", "Validate", Icons.VALIDATE, false, false, true) {
			@Override
			public void performAction() {
				// The group remembers this action, so clicking the group button repeats it and the
				// button takes its icon and tooltip.
				validationGroup.setCurrentAction(this);
				if (getValidationEditor() != null) {
					// Full validation resets the cache first, unlike validateCachedAction, which
					// calls validateDocument directly.
					getValidationEditor().resetCacheAndValidate();
				}
			}
			@Override
			public boolean isApplicable(String event) {
				return true;
			}
		};
		validateAction.setToolTipText(translator.getString("Validate"));
		validateAction.setDisabledImageDescriptor(Icons.VALIDATE_DISABLED);
		validateAction.setEnabled(false);
		validateAction.setActionDefinitionId("com.valtevik.editor.validate");
		addAction(validateAction);
		
		validateCachedAction = new EditorAction("Validate_cached", "Validate", Icons.VALIDATE_CACHED, false, false, true) {
			@Override
			public void performAction() {
				validationGroup.setCurrentAction(this);
				if (getValidationEditor() != null) {
					getValidationEditor().validateDocument();
				}
			}
			@Override
			public boolean isApplicable(String event) {
				return true;
			}
		};
		validateCachedAction.setToolTipText(translator.getString("Validate_cached"));
		validateCachedAction.setDisabledImageDescriptor(Icons.VALIDATE_CACHED_DISABLED);
		validateCachedAction.setEnabled(false);
		validateCachedAction.setId("com.valtevik.editor.validate.sep");
		validateCachedAction.setActionDefinitionId("com.valtevik.editor.validate.cached");
		addAction(validateCachedAction);
		
		// Created after both validate actions so validateAction can be its initial current action;
		// its menu entries are added later in the UI thread runnable.
		validationGroup = new ValidationGroupAction(validateAction);
		// Works without an active editor and then returns the plain "Validate" text.
		validationGroup.setToolTipText(getValidateToolTip());
		addAction(validationGroup);

		clearMarkersAction = new EditorAction("Clear_validation_markers", "Validate", Icons.CLEAR_MARKERS, false, false, true) {
			@Override
			public void performAction() {
				clearValidationMarkers2();
			}
			@Override
			public boolean isApplicable(String event) {
				return true;
			}
		};
		clearMarkersAction.setToolTipText(translator.getString("Clear_validation_markers"));
		clearMarkersAction.setDisabledImageDescriptor(Icons.CLEAR_MARKERS_DISABLED);
		clearMarkersAction.setEnabled(false);
		clearMarkersAction.setId("CLEAR_MARKERS_ACTION_SEP_ID");
		clearMarkersAction.setActionDefinitionId("com.valtevik.editor.clearValidateMarkers");
		addAction(clearMarkersAction);

		// Called from the constructor, so subclasses must answer without relying on their own
		// fields, which are not yet initialized at this point.
		if (isPrettyPrintSupported()){
			prettyPrintAction = new EditorAction("Pretty_print_tooltip","Validate",Icons.PRETTY_PRINT,false,false,false){

				@Override
				public void performAction() {
					if (getValidationEditor() != null){
						getValidationEditor().prettyPrint();
					}
				}

				@Override
				public boolean isApplicable(String event) {
					// Visible for all types (null) and for "Text"
					return (event == null) || "Text".equals(event);
				}
			};
			prettyPrintAction.setToolTipText(translator.getString("Pretty_print_tooltip"));
			prettyPrintAction.setDisabledImageDescriptor(Icons.PRETTY_PRINT_DISABLED);
			prettyPrintAction.setEnabled(false);
			prettyPrintAction.setActionDefinitionId("com.valtevik.editor.prettyPrint");
			addAction(prettyPrintAction);
		}
		
		configureScenarioAction = new EditorAction(
				"Configure_validation_scenario", "Validate", Icons.CONFIGURE_SCENARIO, false, false, true) {
			@Override
			public void performAction() {
				ValidationBaseEditor xmlEditor = getValidationEditor();
				if (xmlEditor != null) {
					URL editorLocation = xmlEditor.getEditorLocation();
					ValidationScenarioDialog configurationWizard = new ValidationScenarioDialog(
							getPage().getWorkbenchWindow().getShell(), 
							ro.sync.exml.editor.validate.ValidationScenarioManager.getInstance().getScenarios(editorLocation, xmlEditor, false),
							editorLocation,
							xmlEditor);
					int response = configurationWizard.open();
					// A return code of 0 (Window.OK) means validation follows the save; any other
					// code that is not a cancel only stores the scenarios.
					if (response != Window.CANCEL) {
						// The finally block resumes automatic validation for every outcome that is
						// not a cancel, including when storing the scenarios throws.
						try {
							if (configurationWizard.getReturnCode() == 0) {
								// We are about to validate. Suspend automatic validation to save.
								xmlEditor.suspendAutomaticValidation();
							}
							
							ro.sync.exml.editor.validate.ValidationScenarioManager.getInstance().setScenarios(
									editorLocation, 
									configurationWizard.getScenarios());
							
							if (configurationWizard.getReturnCode() == 0) {
								// When a scenario is saved, validate the document
								xmlEditor.validateDocument();
							}
						} finally {
							xmlEditor.resumeAutomaticValidation();
						}
					}
				}

			}
			@Override
			public boolean isApplicable(String event) {
				return true;
			}
		};
		undoAction = new EditorAction("Edit_Undo", "Document", Icons.UNDO, false, false, false) {
			@Override
			public void performAction() {
				// Runs the undo action of the active text page.
				OxygenBaseEditor editor = getOxygenEditor();
				IAction undo = editor != null ? editor.getAction(ITextEditorActionConstants.UNDO) : null;
				if (undo != null) {
					undo.run();
				}
			}
		};
		undoAction.setToolTipText(translator.getString("Edit_Undo"));
		undoAction.setEnabled(false);
		addAction(undoAction);
		
		closeAction = new EditorAction("Close", "Document", null, false, false, true) {
			@Override
			public void performAction() {
				// Closes the editor as the workbench knows it (the multi-page editor, not its page).
				IEditorPart editor = getActiveEditor() != null ? getActiveEditor() : getActiveEditorPart();
				if (editor != null) {
					getPage().closeEditor(editor, true);
				}
			}
		};
		closeAction.setToolTipText(translator.getString("Close"));
		closeAction.setEnabled(false);
		addAction(closeAction);
		
		configureScenarioAction.setDisabledImageDescriptor(Icons.CONFIGURE_SCENARIO_DISABLED);
		configureScenarioAction.setActionDefinitionId("com.valtevik.editor.configure.validation.scenario");
		addAction(configureScenarioAction);
				
		// Also called from the constructor; dispose() uses the same method to decide whether to
		// remove the listener, so an override must return the same value for the contributor's
		// whole life.
		if (isCustomValidationEnabled()) {
			customValidationAction = new CustomValidationAction();
			addAction(customValidationAction);

			Options.getInstance().addPropertyListener(validationParsersListener);
		}
		
		// getValidationActions is called inside this runnable; overrides can add more entries to
		// the group's drop-down menu.
		SwtUtil.asyncExec(new Runnable() {
			@Override
			public void run() {
				validationGroup.addActions(getValidationActions());
			}
		});
		
		// Listen for scenario changes
		ro.sync.exml.editor.validate.ValidationScenarioManager.getInstance().addScenarioListener(scenarioListener);
	}

	/**
	 * Registers an action of the subclass: editor actions take part in the enablement and key
	 * bindings of the contributor, other actions (global action wrappers) are released on dispose.
	 * 
	 * @param action The action.
	 */
	protected void registerAction(IAction action) {
		if (action instanceof EditorAction) {
			addAction((EditorAction) action);
		} else if (action != null) {
			otherRegisteredActions.add(action);
		}
	}

	/**
	 * @return The message for validate button tooltip.
	 */
	private String getValidateToolTip() {
		// Falls back to the generic text when there is no validation editor or no scenario
		// tooltip.
		String toReturn = translator.getString("Validate");
		ValidationBaseEditor editor = getValidationEditor(); 
		if (editor != null) {
			String tooltipForScenario = ValidationScenarioUtil.getScenarioTooltip(editor.getEditorLocation(), editor);
			if (tooltipForScenario != null) {
				toReturn = tooltipForScenario;
			}
		}
		return toReturn;
	}

	/**
	 * @return the validation actions.
	 */
	protected List<EditorAction> getValidationActions() {
		// The list order is the order of the entries in the group's drop-down menu.
		List<EditorAction> actions = new ArrayList<EditorAction>();
		actions.add(validateAction);
		actions.add(validateCachedAction);
		return actions;
	}
	
	@Override
	public void dispose() {
		// No matter if it is activated. We are not sure if it was activated
		// when the action was created
		if (isCustomValidationEnabled()) {
			// Matches the registration made in the constructor under the same condition.
			Options.getInstance().removePropertyListener(validationParsersListener);
		}
		ro.sync.exml.editor.validate.ValidationScenarioManager.getInstance().removeScenarioListener(scenarioListener);
		ValidationBaseEditor activeXMLEditor = getValidationEditor();
		if (activeXMLEditor != null && activeXMLEditor.getDocumentTypeProvider() != null) {
			activeXMLEditor.getDocumentTypeProvider().removeDocumentTypeListener(documentTypeListener);
		}
		for (IAction action : otherRegisteredActions) {
			if (action instanceof UndoHandlerWrapper) {
				((UndoHandlerWrapper) action).disposeAction();
			}
		}
		otherRegisteredActions.clear();
		super.dispose();
	}

	/**
	 * @return <code>true</code> to enable pretty print, <code>false</code> to disable pretty print.
	 */
	protected abstract boolean isPrettyPrintSupported();
	
	/**
	 * @return true if the custom validation is enabled.
	 */
	protected boolean isCustomValidationEnabled() {
		return true;
	}

	/**
	 * Get the editor part from the page, and see if it is an instance of {@link ValidationBaseEditor}.
	 * @return
	 *          The active editor, or null if the active contributor is not XML editor.
	 */
	protected ValidationBaseEditor getValidationEditor() {
		try {
			// A null active part casts without error and yields null; any other editor type is
			// logged and also yields null.
			return (ValidationBaseEditor) getActiveEditorPart();
		} catch (ClassCastException e) {
			logger.warn("Got class: " + getActiveEditorPart().getClass());
			logger.warn(String.valueOf(e), e);
		}
		return null;
	}
	
	/**
	 * @see OxygenBaseEditorActionContributor#updateEditorState(IEditorPart)
	 */
	@Override
	protected void updateEditorState(IEditorPart editor) {
		super.updateEditorState(editor);
		// The parameter is the previously active editor; it stops notifying this contributor.
		if (editor instanceof ValidationBaseEditor) {
			ValidationBaseEditor oldEditor = (ValidationBaseEditor) editor;
			DocumentTypeProvider documentTypeProvider = oldEditor.getDocumentTypeProvider();
			if (documentTypeProvider != null) {
				documentTypeProvider.removeDocumentTypeListener(documentTypeListener);
			}
		}
		
		OxygenBaseEditor editorToSet = getOxygenEditor();
		if (editorToSet instanceof ValidationBaseEditor) {
			// Scanners and tooltip are refreshed only when the contributor's editor is a
			// validation editor.
			updateCustomScanners(editorToSet.getContentType());
			if (validationGroup != null) {
				validationGroup.setToolTipText(getValidateToolTip());
			}
			
			if (editorToSet.getDocumentTypeProvider() != null) {
				editorToSet.getDocumentTypeProvider().addDocumentTypeListener(documentTypeListener);
			}
		}
	}

	/**
	 * Update custom scanners for this document type and license.
	 * @param contentType
	 */
	private void updateCustomScanners(String contentType) {
		// customValidationAction exists only when this returns true, so the guard keeps
		// setScanners from being called on null.
		if (isCustomValidationEnabled()) {
			List<PluggableErrorScannerConfiguration> scanners = 
					ScannerManager.getInstance().getScanners(contentType, true);
			customValidationAction.setScanners(scanners);
		}
	}
	
	/**
	 * Sort scanners alphabetically. 
	 * @param scanners the scanner list to be sorted.
	 */
	private void sortScanners(List<PluggableErrorScannerConfiguration> scanners) {
		// Sort alphabetically
		Collections.sort(scanners, new Comparator<PluggableErrorScannerConfiguration>() {
			@Override
			public int compare(PluggableErrorScannerConfiguration o1, PluggableErrorScannerConfiguration o2) {
				// Display names are ordered with locale-aware collation, not raw string order.
				return CollationUtil.compare(o1.getRenderName(), o2.getRenderName());
			}
		});
	}
		
	/**
	 * Called when the license has changed.
	 * Updates the scanners.
	 * 
	 * @param license the license.
	 */
	@Override
	public void licenseChanged(LicenseInfo license) {
		super.licenseChanged(license);
		OxygenBaseEditor activeXMLEditor = getOxygenEditor();
		if (activeXMLEditor != null && activeXMLEditor instanceof ValidationBaseEditor) {
			// The scanner set depends on the license, so it is rebuilt for the active editor.
			updateCustomScanners(activeXMLEditor.getContentType());
		}
	}
	
	/**
	 * Action used to launch a particular scanner.
	 *
	 */
	private class CustomValidationAction extends MenuDropDownAction implements 
		MenuContribution, ToolbarContribution {

		/**
		 * All scanners.
		 */
		private final List<PluggableErrorScannerConfiguration> scanners =
				new ArrayList<PluggableErrorScannerConfiguration>();
		
		/**
		 * Selected scanner.
		 */
		private PluggableErrorScannerConfiguration selectedScanner = null;
		
		/**
		 * Constructor.
		 */
		public CustomValidationAction() {
			// The drop-down shows only an icon; the tooltip carries the name of the selected
			// scanner once there is one.
			super("Custom_validation", "Validate", 
					Icons.CUSTOM_VALIDATION, 
					false, 
					false, 
					true);
			
			// No text on action
			setText("");
			setDisabledImageDescriptor(Icons.CUSTOM_VALIDATION_DISABLED);
			this.setToolTipText(translator.getString("Custom_validation"));
			this.setEnabled(false);
		}

		@Override
		public MenuManager createMenu() {
			// NOTE: each time this is called, it creates a new menu manager.
			ValidationBaseEditor activeXMLEditor = (ValidationBaseEditor) 
					getOxygenEditor();
			if (activeXMLEditor == null) {
				return null;
			}
			String contentType = activeXMLEditor.getContentType();
			
			// Refreshed on every menu opening so the entries match the current content type and
			// license.
			updateCustomScanners(contentType);
			
			MenuManager menuManager =  new AuthorMenuManager("Other_validators");
			ValidationAssistant validationAssistant = activeXMLEditor.getValidationAssistant();

			// Sorted in place, so the menu entries appear alphabetically.
			sortScanners(scanners);
			for (final PluggableErrorScannerConfiguration scanner : scanners) {
				menuManager.add(new AbstractSchemaAction(scanner.getRenderName(), "Validate") {
					@Override
					public void performAction() {
						// The user pressed on the Menu.
						selectedScanner = scanner;
						// Choosing a menu entry makes it the default for the button click (run2)
						// and also runs it at once.
						CustomValidationAction.this.setToolTipText(selectedScanner.getRenderName());
						
						runScanner(scanner, activeXMLEditor, validationAssistant);
					}
				});
			}
			SwtUtil.prepareMenu(menuManager);
			return menuManager;
		}
		
		@Override
		public boolean isApplicable(String contentType) {
			return true;
		}

		@Override
		public void performAction() {
			// Run the selected scanner.
			ValidationBaseEditor activeXMLEditor = (ValidationBaseEditor) 
					getOxygenEditor();
			// The button does nothing until a scanner is selected, either from the menu or by
			// setScanners.
			if (activeXMLEditor != null && selectedScanner != null) {
				runScanner(selectedScanner, activeXMLEditor, activeXMLEditor.getValidationAssistant());
			}
		}

		/**
		 * Run the scanner.
		 * 
		 * @param scanner
		 *          The scanner.
		 * @param editor 
		 *          The editor.
		 * @param validationAssistant 
		 *          Validation assistant.
		 */
		private void runScanner(PluggableErrorScannerConfiguration scanner, ValidationBaseEditor editor, 
				ValidationAssistant validationAssistant) {
			ScanResult scannerResult = ScannerManager.getInstance().scan(scanner, editor);
			boolean valid = scannerResult.isValid();
			// The modified-file check runs only when the scan reports problems.
			if (!valid) {
				editor.checkForModifiedFile();
			}
			validationAssistant.showScanResult(
					scannerResult, 
					valid, 
					1);
		}
		
		/**
		 * Set the scanners for this content type and license.
		 * If there are no scanners or we have a different license the action is disabled.
		 * 
		 * @param scanners The scanners.
		 */
		public void setScanners(List<PluggableErrorScannerConfiguration> scanners) {
			
			// Always cleared first, so a null list leaves no scanners and the action ends up
			// disabled.
			this.scanners.clear();
			if (scanners != null) {
				this.scanners.addAll(scanners);
				// Replace the selected scanner with the new one, if present
				if (this.selectedScanner != null) {
					PluggableErrorScannerConfiguration newSelectedScanner = null;
					for (PluggableErrorScannerConfiguration scannerAux : scanners) {
						// Matched by native name so the selection survives a reload that yields
						// new configuration objects.
						if (selectedScanner.getNativeName().equals(scannerAux.getNativeName())) {
							newSelectedScanner = scannerAux;
							break;
						}
					}
					if (newSelectedScanner != null) {
						this.selectedScanner = newSelectedScanner;
					} else {
						// Can't keep the old one.
						selectedScanner = null;
					}
				}
			}
			// Enabled only with at least one scanner, a valid license and an editable editor. The
			// state change is posted with asyncExec so it lands on the UI thread.
			if (!this.scanners.isEmpty() && com.valtevik.editor.license.LicenseManager.getInstance().isLicensed()
					&& getOxygenEditor().isEditable()) {
				// Without a previous selection the alphabetically first scanner becomes the
				// default; names "b" and "a" select "a".
				if (selectedScanner == null) {
					// Get the current one to be the first one
					sortScanners(this.scanners);
					selectedScanner = this.scanners.get(0);
				}
				// Enable.
				Display.getDefault().asyncExec(new Runnable() {
					@Override
					public void run() {
						CustomValidationAction.this.setToolTipText(selectedScanner.getRenderName());
						CustomValidationAction.this.setEnabled(true);
					}
				});
			} else {
				// No scanners available.
				this.setToolTipText(translator.getString("Custom_validation"));
				Display.getDefault().asyncExec(new Runnable() {
					@Override
					public void run() {
						CustomValidationAction.this.setEnabled(false);
					}
				});
			}
		}
	}
	
	/**
	 * Action used to display the validation actions such as
	 * Validate / Validate cached.
	 *
	 */
	private static class ValidationGroupAction extends MenuDropDownAction 
		implements ToolbarContribution {
		/**
		 * All the actions.
		 */
		private final List<EditorAction> actions = new ArrayList<EditorAction>();

		/**
		 * The current performed action.
		 */
		private EditorAction currentAction = null;
		
		/**
		 * Constructor.
		 * @param action Default action.
		 */
		public ValidationGroupAction(EditorAction action) {
			
			super("Validation", "Validate", Icons.VALIDATE, false, false, true);
			
			// No text on action
			setText("");
			setDisabledImageDescriptor(Icons.VALIDATE_DISABLED);
			this.setToolTipText(translator.getString("Validation"));
			this.setEnabled(false);
			
			// The default action runs on a button click until setCurrentAction replaces it.
			this.currentAction = action;
		}


		@Override
		public MenuManager createMenu() {
			// A new menu manager is created each time.
			MenuManager menuManager =  new AuthorMenuManager("Validators");
			// A new menu manager is built on every call from the current action list.
			for (Iterator<EditorAction> iterator = actions.iterator(); iterator.hasNext();) {
				IAction action = iterator.next();
				menuManager.add(action);
			}
			SwtUtil.prepareMenu(menuManager);
			return menuManager;
		}
		
		/**
		 * Set the current action & update the tooltip and the image. 
		 * @param action
		 *          The current action.
		 */
		public void setCurrentAction(EditorAction action) {
			this.currentAction = action;
			// Copies icon, disabled icon and tooltip so the button shows the last action used.
			setImageDescriptor(this.currentAction.getImageDescriptor());
			setDisabledImageDescriptor(this.currentAction.getDisabledImageDescriptor());
			setToolTipText(this.currentAction.getToolTipText());
		}
		
		/**
		 * Add a bunch of actions to this group.
		 * 
		 * @param list The list.
		 */
		public void addActions(List<EditorAction> list) {
			// Appends without removing duplicates.
			actions.addAll(list);
		}

		@Override
		public boolean isApplicable(String contentType) {
			// Visible for all content types.
			return true;
		}

		@Override
		public void performAction() {
			// Run the current action.
			currentAction.run();
		}
	}
}
