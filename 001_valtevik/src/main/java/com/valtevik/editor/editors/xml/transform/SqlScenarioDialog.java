/*
 * Edits an SQL transformation Scenario: its name, the SQL file URL, a database connection and its
 * parameters. Callers pass the scenario, manager, editor variables and new-scenario flag through
 * setters before opening. createDialogArea reads the scenario directly, and loadScenario then
 * selects its connection and copies its parameters into a LinkedHashSet. The connection name is
 * kept in the scenario's XSL transformer field and the SQL URL in its input XSL URL field. OK is
 * enabled only while a connection is selected, and okPressed writes the values back only after the
 * name check passes.
 */
package com.valtevik.editor.editors.xml.transform;

import com.valtevik.editor.EditorPlugin;
import com.valtevik.editor.editors.xml.UrlChooserField;
import com.valtevik.editor.swtutil.BaseDialog;
import com.valtevik.editor.swtutil.Icons;
import com.valtevik.editor.swtutil.ListContentProvider;
import com.valtevik.editor.swtutil.SchemaLabelProvider;
import com.valtevik.editor.swtutil.SwtUtil;

import java.net.URL;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.db.ConnectionManager;
import ro.sync.exml.editor.persistance.DocumentTypePO;
import ro.sync.exml.editor.scenario.ScenarioInfo;
import ro.sync.exml.editor.scenario.ScenarioManager;
import ro.sync.exml.editor.xmleditor.transform.Scenario;
import ro.sync.exml.editor.xmleditor.transform.ScenarioEditor;
import ro.sync.exml.editor.xmleditor.transform.TransformationParameter;
import ro.sync.options.SerializableList;
import ro.sync.util.editorvars.EditorVariableContext;
import ro.sync.xml.transformer.ParameterUtil;

public class SqlScenarioDialog extends BaseDialog implements ScenarioEditor{
	/**
	 * ID of the extra Parameters button; buttonPressed tests for it before passing other IDs to
	 * the base class.
	 */
	private static final int PARAMETERS_BUTTON_ID = 16;

	/**
   * Logger for logging.
   */
  private static Logger logger = LoggerFactory.getLogger(SqlScenarioDialog.class.getName());
	
	private Image preferencesImage = Icons.PREFERENCES.createImage();
	
	// The edited scenario.
	private Scenario scenario;
	// The edit field for the scenario name.
	private Text nameText;
	// The edit field for the URL of the SQL document.
	private UrlChooserField sqlUrlField;
	// The edit field for the connection spec.
	private ComboViewer connectionViewer;
	// Opens the parameters editor.
	private Button parametersButton;
	// The chosen parameters for this scenario.
	private Set<TransformationParameter> parameters = null;
  /**
   * okPressed uses this to check the name, so it must be set before the user can press OK.
   */
  private ScenarioManager scenarioManager;
  /**
   * Read in configureShell to pick the shell text, so it must be set before the dialog is opened.
   */
  private boolean newScenario = false;
  /**
   * Whether this is null changes the arguments given to UrlChooserField, so it must be set before
   * createDialogArea runs.
   */
  private EditorVariableContext editorVariables;
	

	/**
	 * Create a new SQL scenario dialog.
	 * 
	 * @param parentShell The UI's parent.
	 */
	public SqlScenarioDialog(Shell parentShell) {
	  super(parentShell, false, true);
	}

	
	
  public void setUrl(URL url) {
    // Not used in this class.
  }

  public void setScenario(Scenario scenario) {
    this.scenario = scenario;
  }
  
  public void setScenarioManager(ScenarioManager scenarioManager) {
    this.scenarioManager = scenarioManager;
  }

  public void setValues(List<String> values) {
  }
  
  /**
   * Create this dialog's drawing area.
   * 
   * @param parent The parent composite.
   */
  @Override
  protected Control createDialogArea(Composite parent) {
    // Three columns per row: a label, an edit field, and in the connection row an optional
    // preferences toolbar.
    Composite composite = (Composite) super.createDialogArea(parent);
    
    GridLayout gridLayout = new GridLayout(3, false);
    
    composite.setLayout(gridLayout);

    // Name.
		
		SwtUtil.createLabel(composite, messages.getString("Name"));
		
    nameText = new Text(composite, SWT.BORDER | SWT.SINGLE);
    GridData gridData = new GridData(SWT.FILL, SWT.NONE, true, false);
    gridData.horizontalSpan = 2;
    gridData.widthHint = 250;
    nameText.setLayoutData(gridData);
    // Reads the scenario without a null check, so setScenario must have been called before the
    // dialog is opened.
    nameText.setText(scenario.getName());
    
    // URL
    SwtUtil.createLabel(composite, "SQL URL:");
   
    
    sqlUrlField = new UrlChooserField(composite, null,
        new String[] { "*.sql", "*" },
        editorVariables != null ? 35 : 1,
        editorVariables);
    GridData gridData2 = new GridData(SWT.FILL, SWT.NONE, true, false);
    gridData2.horizontalSpan = 2;
    gridData2.widthHint = 250;
    sqlUrlField.setLayoutData(gridData2);
    
    // The SQL URL is stored in the scenario's input XSL URL field, and saveScenario writes it back
    // to the same field.
    sqlUrlField.setUrl(scenario.getInputXSLURL());
    
    // SQL config.
    
    boolean displayPrefs = !scenario.isFromDoctype();
    
    SwtUtil.createLabel(composite, messages.getString("Connection") + ": ");

    Combo connection = SwtUtil.createCombo(composite, SWT.DROP_DOWN 
        | SWT.READ_ONLY | SWT.SIMPLE);
    GridData gridData3 = new GridData(SWT.FILL, SWT.NONE, true, false);
    gridData3.heightHint = 20;
    // With no preferences toolbar, which is the case for document-type scenarios, the combo spans
    // two columns to fill the row.
    if (!displayPrefs){
      gridData3.horizontalSpan = 2;
    }
    
    connection.setLayoutData(gridData3);
    connectionViewer = new ComboViewer(connection);
    connectionViewer.setLabelProvider(new SchemaLabelProvider());
  
    connectionViewer.setContentProvider(new ListContentProvider() {
      @Override
      public Object[] getElements(Object input) {
        // The viewer input is the array of connection names set below, so the content provider
        // only casts it.
        return (Object[]) input;
      }
    });
    connectionViewer.setInput(ConnectionManager.getInstance().getConnectionNames().toArray());
    connectionViewer.addSelectionChangedListener(new ISelectionChangedListener() {
      
      @Override
      public void selectionChanged(SelectionChangedEvent event) {
        // Selecting or clearing a connection re-evaluates whether OK can be pressed.
        updateOkButton();
      }
    });
    
    if (displayPrefs){
      ToolBar bar = new ToolBar(composite, SWT.FLAT | SWT.HORIZONTAL);
      ToolItem preferencesItem = new ToolItem(bar, SWT.PUSH);
      preferencesItem.setImage(preferencesImage);
      preferencesItem.setToolTipText(messages.getString("Preferences"));
      preferencesItem.addSelectionListener(new SelectionAdapter() {
        @Override
        public void widgetSelected(SelectionEvent e) {
          // The selection is saved before the preferences page opens because the input is replaced
          // afterwards. Restoring it reselects the same name if it still exists, and OK is
          // re-evaluated.
          IStructuredSelection selectedConn = (IStructuredSelection) connectionViewer.getSelection(); 
          PreferencesUtil.createPreferenceDialogOn(getParentShell(),
              EditorPlugin.computePreferencesPageID("DBPage"),
              new String[] {
                EditorPlugin.computePreferencesPageID("DBPage")
              }, null).open();
          
          connectionViewer.setInput(ConnectionManager.getInstance().getConnectionNames().toArray());
          connectionViewer.setSelection(selectedConn, true);
          updateOkButton();
        }
      });  
    }
    
    // Must run after the viewer exists, because loading selects the scenario's connection in it.
    loadScenario();
    
    return composite;
  }

	@Override
	protected void buttonPressed(int buttonId) {
		if (buttonId == PARAMETERS_BUTTON_ID) {
			// The set is created lazily so the parameters editor always gets a set, even if
			// loadScenario never filled it.
			if (parameters == null) {
				parameters = new LinkedHashSet<TransformationParameter>();
			}
			Set params = ParameterUtil.convertParameters(parameters, true);
			TransformationParametersDialog transformationParameterEditor = 
				new TransformationParametersDialog(
						getShell(), 
						params, 
						"SQL", 
						(String)((IStructuredSelection)this.connectionViewer.getSelection()).getFirstElement(),
						false);
			// Only OK replaces the contents; the same set object is refilled in place, and cancel
			// leaves it unchanged.
			if (transformationParameterEditor.open() == IDialogConstants.OK_ID) {
				this.parameters.clear();
				this.parameters.addAll(transformationParameterEditor.getParameters());
			}	
		} else {
			super.buttonPressed(buttonId);
		}
	}
  
  /**
   * Create the buttons for this dialog bar.
   * 
   * @param parent Parent composite.
   */
  @Override
  protected void createButtonsForButtonBar(Composite parent) {
  	// Created before the base buttons so it comes first in the bar; updateOkButton runs after them
  	// because the OK button exists only once super has made it.
  	parametersButton = createButton(parent, PARAMETERS_BUTTON_ID, messages.getString("Parameters"), false);
    parametersButton.setToolTipText(messages.getString("Configure_parameters"));
    super.createButtonsForButtonBar(parent);
    updateOkButton();
  }
  
  @Override
  protected void configureShell(Shell shell) {
    super.configureShell(shell);
    shell.setText(messages.getString(newScenario ? "New_scenario" : "Edit_scenario"));
  }
  
  /**
   * The user pressed the OK button;
   * validates the scenario name and saves the scenario.
   */
  @Override
  protected void okPressed() {
    // The trimmed name is written back so the user sees what is checked; an empty name, or one
    // already used for an SQL scenario in the manager, shows an error and keeps the dialog open.
    String newScenName = nameText.getText().trim();
    nameText.setText(newScenName);
    if (newScenName.length() > 0){
      if (scenarioManager.isScenarioNameAvailable(new ScenarioInfo(newScenName, "SQL", (byte) 1))) {
        saveScenario();
        super.okPressed();
      } else {
        SwtUtil.showError(getShell(), messages.getString("Scenario_name_already_in_use"));
      }
    } else {
      SwtUtil.showError(getShell(), messages.getString("Empty_scenario_name_not_allowed"));
    }
  }

	@Override
	public boolean close() {
		// The toolbar image is created with the dialog even when the toolbar is not shown, so it
		// is always disposed here.
		preferencesImage.dispose();

		return super.close();
	}

	/**
   * Stores the dialog values in the scenario.
   */
  private void saveScenario() {
    scenario.setName(nameText.getText());
    // Stores the selected connection name in the transformer field; the parameters are copied into
    // a SerializableList, and the URL comes from the chooser field.
    scenario.setXslTransformer((String)((IStructuredSelection) connectionViewer.getSelection()).getFirstElement());
    scenario.setXsltParams(new SerializableList<TransformationParameter>(parameters));
    scenario.setInputXSLURL(sqlUrlField.getUrl());
    // The guard avoids building the debug string when debug logging is off.
    if (logger.isDebugEnabled()) {
      logger.debug("Getting: " + scenario);
    }
  }

  /**
   * Load a scenario.
   */
  private void loadScenario() {
    // A null scenario leaves the widgets as they are and the parameters as they were.
    if (scenario == null) {
      return;
    }

    // Scenario name.
    if (nameText != null && !nameText.isDisposed()){
      nameText.setText(scenario.getName());
    }
    
    // Scenario connection.
    if (scenario.getXslTransformer() != null){
      // The connection is selected only if the scenario names one, so otherwise OK stays disabled
      // until the user picks one.
      connectionViewer.setSelection(new StructuredSelection(scenario.getXslTransformer()), true);
    }
    
    // Scenario parameters.
    parameters = new LinkedHashSet<TransformationParameter>();
    // Replaces any earlier set with a fresh copy, so edits through the parameters dialog do not
    // reach the scenario until saveScenario.
    parameters.addAll(scenario.getXsltParams());
  }
  
  private void updateOkButton() {
    // Returns null while the dialog area is being built, before the button bar exists, so the
    // check skips that case.
    Button okButton = getButton(IDialogConstants.OK_ID);
    if (okButton != null){
      // A missing viewer counts as no selection, which disables OK.
      ISelection currentSelection = connectionViewer != null ? connectionViewer.getSelection() : null;
      okButton.setEnabled(currentSelection != null && !currentSelection.isEmpty());
    }    
  }

  public void setNewScenario(boolean newScenario) {
    this.newScenario = newScenario;
  }

  @Override
  protected String getTitleKey() {
    // Fixed key, whatever the value of newScenario.
    return "Edit_scenario";
  }
  
  @Override
  public String getHelpPageID() {
    return  "sql-transformation";
  }
  
  public void setDocumentType(DocumentTypePO documentType) {
  }
  
  /**
   * Sets the editor variables context used by the URL field.
   */
  public void setEditorVariables(EditorVariableContext editorVariables) {
    this.editorVariables = editorVariables;
  }
  
  public void resetState() {
  }
  
  public byte getMode() {
    return 0;
  }
}
