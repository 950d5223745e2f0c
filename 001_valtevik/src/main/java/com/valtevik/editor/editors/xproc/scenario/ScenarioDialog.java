/*
 * Dialog for editing an XProc transformation scenario: its name, pipeline URL, processor, input
 * and output ports, parameters and options, each on its own tab. The caller must set the scenario
 * and scenario manager, and should set the variables context, editor location and new-scenario
 * flag before the dialog opens, because building the controls reads them. After the controls are
 * built, loadScenario runs asynchronously to fill the panels. Choosing another processor reloads
 * every panel. OK checks the name and then copies all fields back into the same scenario object.
 */
package com.valtevik.editor.editors.xproc.scenario;

import com.valtevik.editor.EditorPlugin;
import com.valtevik.editor.editors.xml.UrlChooserField;
import com.valtevik.editor.swtutil.ActionButton;
import com.valtevik.editor.swtutil.BaseDialog;
import com.valtevik.editor.swtutil.ExtendedTabFolder;
import com.valtevik.editor.swtutil.SwtUtil;
import com.valtevik.editor.swtutil.SchemaLabelProvider;
import com.valtevik.editor.swtutil.ListContentProvider;

import java.net.URL;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.exml.editor.persistance.DocumentTypePO;
import ro.sync.exml.editor.scenario.ScenarioInfo;
import ro.sync.exml.editor.scenario.ScenarioManager;
import ro.sync.exml.editor.xmleditor.transform.ScenarioEditor;
import ro.sync.exml.editor.xmleditor.transform.Scenario;
import ro.sync.exml.editor.xproc.transform.XProcInputPortImpl;
import ro.sync.exml.editor.xproc.transform.XProcOptionImpl;
import ro.sync.exml.editor.xproc.transform.XProcOutputPortImpl;
import ro.sync.exml.editor.xproc.transform.XProcParametersPortImpl;
import ro.sync.exml.editor.xproc.transform.XProcScenario;
import ro.sync.util.editorvars.EditorVariables;
import ro.sync.util.editorvars.EditorVariablesProvider;
import ro.sync.util.editorvars.EditorVariableContext;
import ro.sync.xml.transformer.TransformerRegistry;

/**
 * Dialog allowing the user to create and modify transformation scenarios.
 */
public class ScenarioDialog extends BaseDialog implements ScenarioEditor {
	/**
		* Logger.
		*/
	private static Logger logger = LoggerFactory.getLogger(ScenarioDialog.class.getName());

	/**
		* The scenario to edit.
		*/
	private XProcScenario scenario;
	/**
		* Scenario name.
		*/
	private Text nameField;

	/**
		* XProc URL chooser.
		*/
	private UrlChooserField xslUrlChooser;

	/**
		* Transformer selection combo box viewer.
		*/
	private ComboViewer transformerCombo;
	/**
		* The scenario manager
		*/
	private ScenarioManager scenarioManager;
	/**
	*	Current location.
	 */
	private URL editorLocation;
	/**
	 * Panel for input ports settings.
	 */
	private InputPortsPanel inputPortsPanel;
	/**
	 * Panel for output ports settings.
	 */
	private OutputPortsPanel outputPortsPanel;
	/**
	 * Panel for XProc options settings.
	 */
	private OptionsPanel optionsPanel;
	/**
	 * Panel for XProc parameters settings.
	 */
	private ParametersPanel parametersPanel;
	/**
	 * Flag specifying if the scenario is new.
	 */
	private boolean newScenario = false;

	/**
	 * Variables context.
	 */
	private EditorVariableContext variablesContext;

	/**
	 * Constructor.
	 * 
	 * @param parent the parent shell for the dialog
	 */
	public ScenarioDialog(Shell parent) {
		super(parent, true, true);
	}

	/**
	 * Set the current location.
	 *
	 * @param editorLocation Current location.
	 */
	public void setEditorLocation(URL editorLocation) {
		this.editorLocation = editorLocation;
	}
	
	/**
	 * Set scenario for editing.
	 * 
	 * @param scenario the scenario
	 */
	public void setScenario(Scenario scenario) {
		// Only XProcScenario instances are accepted; any other Scenario fails this cast.
		this.scenario = (XProcScenario) scenario;
	}

	/**
	 * Set the scenario manager
	 * 
	 * @param scenarioManager the scenario manager
	 */
	public void setScenarioManager(ScenarioManager scenarioManager) {
		this.scenarioManager = scenarioManager;
	}

	/**
	 * The names are ignored; the processor combo is filled from TransformerRegistry instead.
	 */
	public void setTransformerNames(List<String> transformerNames) {
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		final Composite container = (Composite) super.createDialogArea(parent);
		// Two columns: labels on the left and fields on the right, with the tab folder spanning
		// both.
		container.setLayout(new GridLayout(2, false));

		SwtUtil.createLabel(container, messages.getString("Name"));
		this.nameField = new Text(container, SWT.SINGLE | SWT.BORDER);
		GridData gridLayoutData = new GridData(SWT.FILL, SWT.NONE, true, false);
		this.nameField.setLayoutData(gridLayoutData);
		// The scenario must already be set; the name is written here and again in loadScenario.
		this.nameField.setText(scenario.getName());

		ExtendedTabFolder tabFolder = new ExtendedTabFolder(container, SWT.TOP);
		gridLayoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		gridLayoutData.horizontalSpan = 2;
		tabFolder.setLayoutData(gridLayoutData);

		CTabItem item = new CTabItem(tabFolder, SWT.NONE);
		item.setText("XProc");
		item.setControl(createTransformerSection(tabFolder));
			
		item = new CTabItem(tabFolder, SWT.NONE);
		item.setText(messages.getString("Inputs"));
		// The variables context is captured now, so setting it after the dialog area is built has
		// no effect on this panel or the output panel.
		inputPortsPanel = new InputPortsPanel(tabFolder, variablesContext);
		item.setControl(inputPortsPanel);
		
		item = new CTabItem(tabFolder, SWT.NONE);

		item.setText(messages.getString("Parameters"));
		// The Parameters and Options tabs each stack their panel, width hint 410, above a block
		// explaining editor variables.
		Composite tabContent = SwtUtil.createComposite(tabFolder, 1, 0);
		parametersPanel = new ParametersPanel(tabContent);
		gridLayoutData = new GridData(SWT.FILL, SWT.NONE, true, false);
		gridLayoutData.widthHint = 410;
		parametersPanel.setLayoutData(gridLayoutData);
		createVariablesSection(tabContent);
		item.setControl(tabContent);
		
		item = new CTabItem(tabFolder, SWT.NONE);
		item.setText(messages.getString("Outputs"));
		outputPortsPanel = new OutputPortsPanel(tabFolder, variablesContext);
		item.setControl(outputPortsPanel);
		
		item = new CTabItem(tabFolder, SWT.NONE);
		item.setText(messages.getString("Options"));
		tabContent = SwtUtil.createComposite(tabFolder, 1, 0);
		optionsPanel = new OptionsPanel(tabContent);
		gridLayoutData = new GridData(SWT.FILL, SWT.NONE, true, false);
		gridLayoutData.widthHint = 410;
		optionsPanel.setLayoutData(gridLayoutData);
		createVariablesSection(tabContent);
		item.setControl(tabContent);

		tabFolder.setSelection(0);

		// Deferring the load makes sure every panel exists before the combo selection fires the
		// listener, which touches all four panels.
		SwtUtil.asyncExec(new Runnable() {

			@Override
			public void run() {
				loadScenario();
			}
		});
		return container;
	}

	/**
	 * Builds the help block shown under parameters and options: one row per editor variable, the
	 * ask function syntax, and a button that opens this dialog's help page.
	 */
	private void createVariablesSection(Composite parent) {
		Composite variablesExplanationsContainer =  SwtUtil.createComposite(parent, 1, 0);
		// Explain variables.
		SwtUtil.createLabel(variablesExplanationsContainer, messages.getString("Can_use_the_editor_variables") + ":");
		List<?> variables = EditorVariablesProvider.getVariableNames(4, false, false);
		
		for (int i = 0; i < variables.size(); i++) {
			createVariableRow(variablesExplanationsContainer,  (String)variables.get(i));
		}
		
		// Explain ask function.
		SwtUtil.createLabel(variablesExplanationsContainer, messages.getString("Transformation_params_ask_function_explanation") + ":");
		Label label = SwtUtil.createCodeLabel(variablesExplanationsContainer, "${ask('Message', input_type, 'default_value')}");
		GridData gd_label_1 = new GridData(SWT.LEFT, SWT.NONE, true, false);
		gd_label_1.horizontalIndent = 25;
		label.setLayoutData(gd_label_1);
		
		ActionButton moreDetailsButton = new ActionButton(variablesExplanationsContainer, messages.getString("More_details") + "...") {
			@Override
			protected void performAction() {
				PlatformUI.getWorkbench().getHelpSystem().displayHelp(
						EditorPlugin.getPluginID() + "." +
						ScenarioDialog.this.getHelpPageID());
			}
		}; 
		moreDetailsButton.setLayoutData(new GridData(SWT.RIGHT, SWT.NONE, true, false));
	}
	
	/**
	 * One indented row per variable, with the name in a code label followed by its description.
	 */
	private void createVariableRow(Composite variablesExplanations, String variable) {
		Composite container = new Composite(variablesExplanations, SWT.NONE);
		RowLayout rl_container = new RowLayout(SWT.HORIZONTAL);
		rl_container.marginLeft = 25;
		rl_container.marginBottom = 0;
		rl_container.marginTop = 0;
		rl_container.spacing = 5;
		container.setLayout(rl_container);
		container.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
		
		SwtUtil.createCodeLabel(container, variable);
		
		SwtUtil.createLabel(container, EditorVariables.getDescription(variable));
	}
	
	private Composite createTransformerSection(Composite parent) {
		Composite transformerSection = SwtUtil.createComposite(parent, 3, 0); 
		// External XProc
		SwtUtil.createLabel(transformerSection, "XProc URL:");

		int urlChooserFlags = 56;
		// Editor variables are allowed in the URL only when a variables context was set before the
		// section was built.
		if (variablesContext != null) {
			// Also allow editor variables.
			urlChooserFlags = urlChooserFlags | 1;
		}
		xslUrlChooser = new UrlChooserField(transformerSection, "XProc url", 
				new String[]{"*.xpl", "*"}, urlChooserFlags, variablesContext);
		GridData layoutData = new GridData(SWT.FILL, SWT.NONE, true, false);
		layoutData.horizontalSpan = 2;
		layoutData.widthHint = 250;
		xslUrlChooser.setLayoutData(layoutData);
		// The stored URL is shown unexpanded; variables are expanded only when the panels are
		// loaded.
		xslUrlChooser.setUrl(scenario.getInputXSLURL());

		// Processor.
		SwtUtil.createLabel(transformerSection, messages.getString("Processor") + ": ");
		// For doctype scenarios the combo spans two columns; otherwise the third cell of that row
		// stays empty.
		boolean horizontalSpanNeeded = scenario.isFromDoctype();
		Combo combo = SwtUtil.createCombo(transformerSection, 76);
		layoutData = new GridData(SWT.FILL, SWT.NONE, true, false);
		layoutData.heightHint = 20;
		if (horizontalSpanNeeded) {
			layoutData.horizontalSpan = 2;
		}
		combo.setLayoutData(layoutData);

		this.transformerCombo = new ComboViewer(combo);
		this.transformerCombo.setLabelProvider(new SchemaLabelProvider());
		this.transformerCombo.setContentProvider(new ListContentProvider() {
			@Override
			public Object[] getElements(Object inputElement) {
				// The input is the array from TransformerRegistry and is returned as is.
				return (Object[]) inputElement;
			}
		});
		this.transformerCombo.setInput(TransformerRegistry.getTransformerNames());

		this.transformerCombo.addSelectionChangedListener(new ISelectionChangedListener() {
			
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				// The URL is expanded against the editor location, or against null when none was
				// set. Each panel then reloads with the newly selected processor plus the settings
				// stored in the scenario, or null when the scenario has none.
				final String xslUrl = EditorVariables.expandEditorVariables(xslUrlChooser.getUrl(), 
						editorLocation != null? editorLocation.toString(): null);
				//Load input ports panel properties
				inputPortsPanel.load(xslUrl, (String)((IStructuredSelection)transformerCombo.getSelection()).getFirstElement(), 
						scenario.getInputPorts() != null ? Arrays.asList(scenario.getInputPorts()) : null);
				//Load output ports panel properties
				outputPortsPanel.load(xslUrl, (String)((IStructuredSelection)transformerCombo.getSelection()).getFirstElement(), 
						scenario.getOutputPorts() != null ? Arrays.asList(scenario.getOutputPorts()) : null,
						scenario.isOpenInEditor(), 
						scenario.isOpenOtherLocationInBrowser(), 
						scenario.getLocationToOpenInBrowserURL());
				//Load options panel properties
				optionsPanel.load(xslUrl, (String)((IStructuredSelection)transformerCombo.getSelection()).getFirstElement(), 
						scenario.getXProcOptions() != null ? Arrays.asList(scenario.getXProcOptions()) : null);
				//Load parameters panel properties
				parametersPanel.load(xslUrl, (String)((IStructuredSelection)transformerCombo.getSelection()).getFirstElement(), 
						scenario.getXProcParameters() != null ? Arrays.asList(scenario.getXProcParameters()) : null);
				}
			
			});
		
		return transformerSection;
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		// newScenario is read when the shell is created, so setNewScenario must be called before
		// the dialog opens.
		shell.setText(messages.getString(newScenario ? "New_scenario" : "Edit_scenario"));
	}

	/**
	 * The trimmed name is written back to the field. For "  Build  " it becomes "Build" and is
	 * checked as an XPROC scenario key. An empty or taken name shows an error and keeps the dialog
	 * open; only a valid name is saved before the dialog closes.
	 */
	@Override
	protected void okPressed() {
		// Trim name field.
		String safeName = nameField.getText().trim();
		nameField.setText(safeName);
		if (safeName.length() > 0) {
			if (this.scenarioManager.isNameAvailable(new ScenarioInfo(safeName, "XPROC", (byte) 1))) {
				// Firstly, save the scenario.
				saveScenario();
				// Then call the parent who closes the dialog.
				super.okPressed();
			} else {
				// Warn user about the name already in use.
				SwtUtil.showError(getShell(), messages.getString("Scenario_name_already_in_use"));
			} 
		} else {
			// Name mustn't be empty.
			SwtUtil.showError(getShell(), messages.getString("Empty_scenario_name_not_allowed"));
		} 
	}

	/**
	 * Save scenario.
	 */
	private void saveScenario() {
		//Store scenario name
		scenario.setName(nameField.getText());
		//Store transformer type
		scenario.setXslTransformer((String) ((IStructuredSelection)transformerCombo.getSelection()).getFirstElement());
		//Store input XProc url
		scenario.setInputXSLURL(xslUrlChooser.getUrl());
		//Show in the XML pane
		scenario.setShowInXMLPane(true);
		//Get input ports settings
		scenario.setInputPorts(inputPortsPanel.getInputPorts().toArray(new XProcInputPortImpl[0]));
		//Get output ports settings
		scenario.setOutputPorts(outputPortsPanel.getOutputPorts().toArray(new XProcOutputPortImpl[0]));
		//Get XProc options settings
		scenario.setXProcOptions(optionsPanel.getOptions().toArray(new XProcOptionImpl[0]));
		//Get XProc parameters settings
		scenario.setXProcParameters(parametersPanel.getParameters().toArray(new XProcParametersPortImpl[0]));
		
		// The open-in-editor and browser settings come from the output ports panel, the same one
		// that received them in loadScenario.
		scenario.setOpenInEditor(outputPortsPanel.isOpenInEditor());
		scenario.setOpenOtherLocationInBrowser(outputPortsPanel.isOpenOtherLocationInBrowser());
		scenario.setLocationToOpenInBrowserURL(outputPortsPanel.getLocationToOpenInBrowserURL());
		
		// The guard avoids building the scenario's string form when debug logging is off.
		if(logger.isDebugEnabled()) {
			logger.debug("Getting: " + scenario);
		}
	}

	/**
	 * Load scenario into dialog.
	 */
	private void loadScenario() {
		// Runs asynchronously, so the name field is checked for disposal before it is written.
		if (scenario == null) {
			return;
		}
		if (nameField != null && !nameField.isDisposed()) {
			nameField.setText(scenario.getName());
		}
		// Selecting the stored processor notifies the combo listener, which loads the panels; the
		// explicit loads below then run again with the scenario's own processor name. This also
		// covers scenarios with no processor.
		if (scenario.getXslTransformer() != null) {
			transformerCombo.setSelection(new StructuredSelection(scenario.getXslTransformer()), true);
		}
		
		final String xslUrl = EditorVariables.expandEditorVariables(xslUrlChooser.getUrl(), 
				editorLocation != null? editorLocation.toString(): null);
		
		//Load input ports panel properties
		inputPortsPanel.load(xslUrl, scenario.getXslTransformer(), 
				scenario.getInputPorts() != null ? Arrays.asList(scenario.getInputPorts()) : null);
		
		//Load output ports panel properties
		outputPortsPanel.load(xslUrl, scenario.getXslTransformer(), 
				scenario.getOutputPorts() != null ? Arrays.asList(scenario.getOutputPorts()) : null,
				scenario.isOpenInEditor(), 
				scenario.isOpenOtherLocationInBrowser(), 
				scenario.getLocationToOpenInBrowserURL());
			
		//Load options panel properties
		optionsPanel.load(xslUrl, scenario.getXslTransformer(), 
				scenario.getXProcOptions() != null ? Arrays.asList(scenario.getXProcOptions()) : null);
		
		//Load parameters panel properties
		parametersPanel.load(xslUrl, scenario.getXslTransformer(), 
				scenario.getXProcParameters() != null ? Arrays.asList(scenario.getXProcParameters()) : null);
		
	}

	/**
	 * Controls both the shell text and the title key.
	 */
	public void setNewScenario(boolean newScenario) {
		this.newScenario = newScenario;
	}

	@Override
	protected String getTitleKey() {
		return newScenario ? "New_scenario" : "Edit_scenario";
	}

	@Override
	public String getHelpPageID() {
	  return "xproc-transformation-scenario";
	}

	public void setDocumentType(DocumentTypePO documentType) {
		// Do nothing.
	}
	
	/**
	 * Set the variables context.
	 * 
	 * @param variablesContext Variables context.
	 */
	public void setVariablesContext(EditorVariableContext variablesContext) {
		this.variablesContext = variablesContext;
	}

	public void onDialogClosed() {
		// Do nothing.
	}

	/**
	 * Always 0, whichever button closed the dialog.
	 */
	public byte getDialogResult() {
		return 0;
	}
}
