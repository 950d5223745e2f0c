/*
 * Edits one transformation scenario in a dialog with three tabs: transformer, FO processing and
 * output. The setters install the scenario, its manager, a base URL, the FO processor names and an
 * optional variable resolver before the dialog opens. createDialogArea then builds the tabs and
 * loadScenario copies the scenario's values into the widgets. The update methods recompute which
 * controls are enabled or selected whenever a checkbox or radio changes. Parameters, extensions,
 * extra stylesheets and per-engine advanced options are edited in sub-dialogs and held in fields
 * until OK, when validateInput, the manager's name check and saveScenario write everything back
 * into the scenario.
 */
package com.valtevik.editor.editors.xml.transform;

import com.valtevik.editor.EditorPlugin;
import com.valtevik.editor.HelpManager;
import com.valtevik.editor.editors.ContentTypeIds;
import com.valtevik.editor.editors.UriResolver;
import com.valtevik.editor.editors.xml.UrlChooserField;
import com.valtevik.editor.editors.xml.saxon.options.AdvancedOptionsDialog;
import com.valtevik.editor.swtutil.ActionButton;
import com.valtevik.editor.swtutil.BaseDialog;
import com.valtevik.editor.swtutil.DirectoryChooser;
import com.valtevik.editor.swtutil.ExtendedTabFolder;
import com.valtevik.editor.swtutil.ExtensionAppender;
import com.valtevik.editor.swtutil.FileSaveChooser;
import com.valtevik.editor.swtutil.Icons;
import com.valtevik.editor.swtutil.ListContentProvider;
import com.valtevik.editor.swtutil.ResourceSaveDialog;
import com.valtevik.editor.swtutil.SchemaLabelProvider;
import com.valtevik.editor.swtutil.SwtUtil;
import com.valtevik.editor.util.VariableInserter;
import com.valtevik.editor.util.XQueryContextProvider;

import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.content.IContentType;
import org.eclipse.core.runtime.content.IContentTypeManager;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.basic.util.PlatformDetector;
import ro.sync.exml.ErrorMessenger;
import ro.sync.exml.editor.persistance.DocumentTypePO;
import ro.sync.exml.editor.scenario.ScenarioInfo;
import ro.sync.exml.editor.scenario.ScenarioManager;
import ro.sync.exml.editor.xmleditor.transform.Scenario;
import ro.sync.exml.editor.xmleditor.transform.ScenarioEditor;
import ro.sync.exml.editor.xmleditor.transform.ScenarioTypes;
import ro.sync.exml.editor.xmleditor.transform.ScenarioValidator;
import ro.sync.exml.editor.xmleditor.transform.TransformationParameter;
import ro.sync.exml.editor.xmleditor.transform.TransformerTypes;
import ro.sync.exml.editor.xmleditor.transform.advanced.AdvancedTransformerOptionsBase;
import ro.sync.options.SerializableList;
import ro.sync.util.editorvars.EditorVariableContext;
import ro.sync.util.editorvars.EditorVariables;
import ro.sync.xml.transformer.ExternalEngines;
import ro.sync.xml.transformer.ParameterAnalyzer;
import ro.sync.xml.transformer.ParameterSet;
import ro.sync.xml.transformer.TransformerLabels;
import ro.sync.xml.transformer.TransformerNames;
import ro.sync.xml.transformer.XQueryAnalyzer;

/**
 * Implements ScenarioEditor; its document-type, reset and result methods do nothing here, and the
 * dialog's outcome is only the state written into the installed Scenario.
 */
public class ScenarioDialog extends BaseDialog implements ScenarioEditor {
  /**
   * Logger for logging.
   */
  private static Logger LOGGER = LoggerFactory.getLogger(ScenarioDialog.class.getName());

  /**
   * Result size icon.
   */
  private final Image sizeIcon = Icons.size.createImage();
  
  /**
   * Grid icon.
   */
  private final Image gridIcon = Icons.grid.createImage();

  /**
   * Folder icon.
   */
  private final Image folderIcon = Icons.folder.createImage();

  /**
   * Advanced options icon.
   */
  private final Image advancedIcon = Icons.advanced.createImage();

  /**
   * Variables.
   */
  private final Image variablesIcon = Icons.none.createImage();
  
  /**
   * Second grid icon.
   */
  private final Image secondGridIcon = Icons.grid.createImage();

  /**
   * the scenario being edited.
   */
  private Scenario scenario;
  
  /**
   * The type of scenario.
   */
  private String scenarioType;
  
  /**
   * XSLT/XQuery URL label.
   */
  private Label xslUrlLabel;
  
  /**
   * The XML URL field.
   */
  private UrlChooserField xmlUrlField;
  
  /**
   * The XSLT/XQuery URL field.
   */
  private UrlChooserField xslUrlField;
  
  /**
   * The checkbox to use the XSLT stylesheet declared in the XML document.
   */
  private Button useXmlStylesheetCheckbox;
  
  /**
   * The file save field.
   */
  private FileSaveChooser outputFileField;
  
  /**
   * Name field.
   */
  private Text nameField;
  
  /**
   * The FO processor combo box.
   */
  private Combo foProcessorCombo;
  
  /**
   * The FO method combo box.
   */
  private Combo foMethodCombo;
  
  /**
   * Viewer for the XSLT transformer.
   */
  private ComboViewer transformerViewer;
  
  /**
   * Prompt for file radio button.
   */
  private Button promptForFileRadio;

  /**
   * Save as a file option radio button.
   */
  private Button saveAsRadio;
  
  /**
   * The parameters button (configure them).
   */
  private Button parametersButton;

  /**
   * If additional XSLT stylesheets are declared.
   */
  private Button stylesheetsButton;

  /**
   * This button determines the opening of a dialog used to edit the list of extensions
   * (Saxon extension libraries / classes).
   */
  private Button extensionsButton;

  /**
   * The perform FO checkbox (or XSLT result is FO checkbox).
   */
  private Button performFOPCheckbox;
  
  /**
   * The open in browser checkbox.
   */
  private Button openInBrowserCheckbox;

  /**
   * The open result file in editor checkbox.
   */
  private Button openInEditorCheckbox;

  /**
   * The save the file to the original file location radio button.
   * If the open in browser is unchecked, this one is disabled.
   *
   * E.g( original location "/home/example/original.xml", open in browser is true,
   * this one will open the file on path "/home/example/original.xml", for example. )
   */
  private Button savedFileRadio;

  /**
   * Other location for the transform result.
   * If the open in browser is unchecked, this one is disabled.
   */
  private Button otherLocationRadio;
  
  /**
   * Other location for the transform result chooser.
   */
  private UrlChooserField otherLocationField;
  
  /**
   * The XML pane checkbox.
   */
  private Button showXmlCheckbox;
  
  /**
   * The XHTML pane checkbox.
   */
  private Button showXhtmlCheckbox;
  
  /**
   * Show results in the results pane
   */
  private Button showSequenceCheckbox;

  /**
   * The base url field.
   */
  private Text baseUrlField;

  /**
   * The base url label.
   */
  private Label baseUrlLabel;

  /**
   * This field is used when the XSLT/XQuery has as input the output of the initial XSLT/XQuery.
   */
  private Button xsltResultAsInputRadio;

  /**
   * This field is used when the XSLT/XQuery has as input the XML.
   */
  private Button xmlUrlAsInputRadio;

  /**
   * List of FO processor names.
   */
  private final List<String> foProcessors = new ArrayList<String>();
 
  /**
   * The <code>TransformationParameter</code> set.
   */
  private Set<TransformationParameter> parameters = null;
  
  /**
   * The header URL 
   */
  private String headerUrl = "";
  
  /**
   * The footer URL
   */
  private String footerUrl = "";
  
  /**
   * The base URL.
   */
  private URL baseUrl;

  /**
   * The scenario manager.
   */
  private ScenarioManager scenarioManager;

  /**
   * The variables tool item.
   */
  private ToolItem variablesToolItem;

  /**
   * Folder tool item.
   */
  private ToolItem folderToolItem;
  
  /**
   * Advanced options tool item.
   */
  private ToolItem advancedToolItem;

  /**
   * The list of extension paths.
   */
  private String[] extensions = new String[]{};
  
  /**
   * The list of cascading stylesheets.
   */
  private String[] cascadingStylesheets = new String[]{};
  
  /**
   * Advanced transformation options keyed by the name of the transform engine.
   */
  private final Map<String, AdvancedTransformerOptionsBase> advancedOptions = new HashMap<>();

  /**
   * Tab folder.
   */
  private ExtendedTabFolder tabFolder = null;

  /**
   * The tool bar with the variable insert button.
   */
  private ToolBar variablesToolBar;

  /**
   * Scenario for new document or not.
   */
  private boolean newScenario;

  /**
   * The variable resolver.
   */
  private EditorVariableContext variablesResolver;

  /**
   * Dialog constructor.
   * 
   * @param parent The dialog's parent {@link Shell}.
   */
  public ScenarioDialog(Shell parent) {
    // No widgets exist yet. The scenario, manager, FO processors and resolver must be installed
    // through the setters before the dialog is opened, because createDialogArea and its helpers
    // dereference them while building the tabs.
    super(parent, false, true);
  }

  /**
   * Installs the base url.
   * 
   * @param baseUrl
   */
  public void setBaseURL(URL baseUrl) {
    // Used by resolveURL and isValidURL to resolve relative paths. While it is null, validateInput
    // skips the ScenarioValidator checks on the input and stylesheet URLs.
    this.baseUrl = baseUrl;
  }

  /**
   * Installs the scenario.
   * 
   * @param scenario
   */
  public void setScenario(Scenario scenario) {
    // Must be called before the dialog area is built, since the tabs read the scenario's name,
    // transformer, extensions and stylesheets, and a null scenario fails on the next line.
    this.scenario = scenario;
    // The type is cached, and every tab builder and validator branches on it: XQuery, JSON, "XSL",
    // "XML" or "SQL".
    scenarioType = scenario.getType();
  }

  /**
   * Installs the scenario manager.
   * 
   * @param scenarioManager
   */
  public void setScenarioManager(ScenarioManager scenarioManager) {
    // Only okPressed uses the manager, to reserve the scenario name, so it must be set before the
    // user can press OK.
    this.scenarioManager = scenarioManager;
  }

  /**
   * The names of the available FOP processors.
   * 
   * @param foProcessors List of names.
   */
  public void setFOProcessors(List<String> foProcessors) {
    // "Apache FOP" always comes first, so createFOPTab's select(0) picks it by default. A null
    // list leaves only that entry. Names are not de-duplicated, so a list that already holds
    // "Apache FOP" shows it twice.
    this.foProcessors.clear();
    this.foProcessors.add("Apache FOP");
    if (foProcessors != null) {
      this.foProcessors.addAll(foProcessors);
    }
  }

  /**
   * Create dialog area.
   * 
   * @param parent parent composite
   * @return the created dialog area
   */
  @Override
  protected Control createDialogArea(Composite parent) {
    // The composite returned by the base dialog hosts both the scenario group and the tab folder
    // created below it.
    Composite parentComposite = (Composite) super.createDialogArea(parent);

    parentComposite.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));


    // A ClassCastException thrown anywhere while building the group, the tabs or the initial load
    // is logged and not propagated.
    try {

      Group mainGroup = SwtUtil.createGroup(parentComposite, SWT.SHADOW_ETCHED_IN, 2);
      GridData gridData = new GridData(SWT.FILL, SWT.NONE, true, false);
      // The main group is wider on macOS: 520 pixels there, 400 elsewhere.
      if (PlatformDetector.isMacOS()) {
        gridData.widthHint = 520;
      } else {
        gridData.widthHint = 400;
      }
      mainGroup.setLayoutData(gridData);
      mainGroup.setText(messages.getString("Scenario"));

      /*
       * Name
       */
      SwtUtil.createLabel(mainGroup, messages.getString("Name"));
      nameField = SwtUtil.createText(mainGroup);
      nameField.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
      // Filled here for immediate display; loadScenario writes the same value again after all tabs
      // exist.
      nameField.setText(scenario.getName());

      tabFolder = new ExtendedTabFolder(parentComposite, SWT.NONE);
      // Decides only the first tab's title here. The tab builders evaluate the scenario type again
      // for their own choices.
      boolean isXQuery = ScenarioTypes.isXQuery(scenario.getType());

      /*
       * XSLT/XQuery transformation 
       */
      CTabItem tabItemXSLT = new CTabItem(tabFolder, SWT.NONE);
      tabItemXSLT.setText(isXQuery ? "XQuery" : "XSLT");
      // The tabs are built in order, and the output tab must exist before loadScenario runs,
      // because loading calls updateFOPControls, which touches output-tab checkboxes.
      tabItemXSLT.setControl(createTransformerTab(tabFolder));
      
      /*
       * FOP Processing
       */
      CTabItem tabItemFOP = new CTabItem(tabFolder, SWT.NONE);
      tabItemFOP.setText(messages.getString("FO_Processor"));
      tabItemFOP.setControl(createFOPTab(tabFolder));
      
      // createFOPTab always labels this radio with the XSLT text, so it is relabelled for XQuery
      // scenarios once the FO tab exists.
      xsltResultAsInputRadio.setText(
          isXQuery ? messages.getString("XQuery_result_as_input") :
          messages.getString("XSLT_result_as_input"));
      
      /*
       * Output
       */
      CTabItem tabItemOutput = new CTabItem(tabFolder, SWT.NONE);
      tabItemOutput.setText(messages.getString("Output"));
      tabItemOutput.setControl(createOutputTab(tabFolder));
    
      tabFolder.setSelection(0);
      
      /* load scenario values from the scenario object */
      loadScenario();
    } catch (ClassCastException e) {
      LOGGER.error(e.getMessage(), e);
    }

    // Only user changes of the processor rebuild the method list here; loadScenario calls
    // updateFOMethods itself after setting the processor text.
    foProcessorCombo.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        updateFOMethods();
      }
    });

    return parentComposite;
  }

  /**
   * Creates the transformer tab.
   * 
   * @param parent The parent composite.
   * 
   * @return the created part of the dialog.
   */
  private Control createTransformerTab(Composite parent) {
    // Together these two flags choose one of four transformer lists and the fallback transformer
    // name.
    boolean isXQuery = ScenarioTypes.isXQuery(scenario.getType());
    boolean isJson = ScenarioTypes.isJson(scenario.getType());
    
    // Sets layout data on the shared tab folder; each tab builder assigns the same value again.
    GridData gridData = new GridData(SWT.CENTER, SWT.NONE, true, false);
    parent.setLayoutData(gridData);
    Composite mainComposite = SwtUtil.createComposite(parent, 1, SWT.NONE);
    gridData = new GridData(SWT.CENTER, SWT.NONE, true, false);
    mainComposite.setLayoutData(gridData);

    // URLs
    Composite urlComposite = SwtUtil.createComposite(mainComposite, 2, SWT.NONE);
    /*
     * Input XML selection.
     */
    addXmlUrlField(urlComposite);

    /*
     * Input XSLT/XQuery selection.
     */
    addXslUrlField(urlComposite);
    
    // Clicking this explanatory label opens the "editor-variables" help page.
    Label helpLabel = new ActionButton(
        urlComposite, 
        messages.getString("Edit_scenario_explain_label")) {
      @Override
      protected void performAction() {
        HelpManager.showHelpPage("editor-variables");
      }
    };
    GridData gd = new GridData(SWT.CENTER, SWT.NONE, true, false);
    // Spans both columns of the URL composite, below the two URL rows.
    gd.horizontalSpan = 2;
    helpLabel.setLayoutData(gd);
    
    /*
     * Don't apply a transformation but use the XSLT declared by the
     * xml-stylesheet PI instead.
     */
    if (!isXQuery) {
      // Exists only for non-XQuery scenarios. For XQuery it stays null, which is why
      // updateUrlFieldsEnabled, validateInput, saveScenario and loadScenario all check it for
      // null.
      useXmlStylesheetCheckbox = SwtUtil.createCheckBox(
          mainComposite, messages.getString("Use_xml_stylesheet_declaration"));
      useXmlStylesheetCheckbox.setToolTipText(
          messages.getString("Use_xml_stylesheet_declaration_from_document_every_time_the_scenario_is_applied"));
      useXmlStylesheetCheckbox.addSelectionListener(new SelectionAdapter() {
        @Override
        public void widgetSelected(SelectionEvent e) {
          // Checking it disables the XSL URL label and field, because the stylesheet then comes
          // from the document's processing instruction.
          updateUrlFieldsEnabled();
        }
      });
      // Enabled only when the type is exactly "XSL"; for other non-XQuery types, such as "XML" or
      // "SQL", it is shown but greyed out.
      useXmlStylesheetCheckbox.setEnabled(scenarioType.equals("XSL"));
    }
   
    Composite buttonsComposite = SwtUtil.createComposite(mainComposite, 1, SWT.NONE);
    gridData = new GridData(SWT.CENTER, SWT.NONE, true, false);
    buttonsComposite.setLayoutData(gridData);

    /*
     * XSLT transformer chooser
     */
    Composite xsltComposite = new Composite(buttonsComposite, SWT.NONE);
    // Three columns hold the label, the transformer combo and the advanced-options tool bar.
    GridLayout layout = new GridLayout(3, false);
    layout.marginHeight = 0;
    layout.marginWidth = 0;
    xsltComposite.setLayout(layout);
    gridData = new GridData(SWT.CENTER, SWT.NONE, true, false);
    xsltComposite.setLayoutData(gridData);
    SwtUtil.createLabel(xsltComposite, messages.getString("Transformer") + ": ");
    // Read-only, so only names from the transformer list can be picked.
    Combo transformerCombo = SwtUtil.createCombo(xsltComposite, SWT.DROP_DOWN | SWT.READ_ONLY | SWT.SIMPLE);
    gridData = new GridData(SWT.FILL, SWT.NONE, true, false);
    transformerCombo.setLayoutData(gridData);

    // The viewer's elements are raw transformer names; the label provider maps each one to its
    // display name for the combo.
    transformerViewer = new ComboViewer(transformerCombo);
    transformerViewer.setLabelProvider(new SchemaLabelProvider() {
      @Override
      public String getText(Object element) {
        return TransformerLabels.getDisplayName((String) element);
      }
    });
    transformerViewer.setContentProvider(new ListContentProvider());
    transformerCombo.setToolTipText(messages.getString("Select_FO_output_method_tooltip"));
    
    String [] transformers = null;
    // Four cases: XQuery with JSON, XQuery, XSLT with JSON and plain XSLT each get their own list
    // from TransformerNames.
    if (isXQuery) {
      transformers = isJson ?
              TransformerNames.getXQueryJsonTransformers() : 
              TransformerNames.getXQueryTransformers();
    } else {
      transformers = isJson ?
              TransformerNames.getXsltJsonTransformers() : 
              TransformerNames.getXsltTransformers();
    }

    transformerViewer.setInput(Arrays.asList(transformers));
    // A stored transformer that is in the list is selected as it is. Otherwise the Saxon-PE
    // variant for the scenario kind is selected; for example, an XQuery JSON scenario falls back
    // to "Saxon-PE XQuery JSON".
    if (Arrays.asList(transformers).contains(scenario.getXslTransformer())) {
      transformerViewer.setSelection(new StructuredSelection(scenario.getXslTransformer()));
    } else {
      transformerViewer.setSelection(new StructuredSelection(
          isXQuery ? (isJson ? 
                  "Saxon-PE XQuery JSON" : 
                  "Saxon-PE XQuery") : 
          (isJson ? 
                  "Saxon-PE JSON" : 
                  "Saxon-PE")));
      // The warning is posted to run later on the UI thread, so it does not interrupt the dialog
      // while its tabs are still being built.
      SwtUtil.asyncExec(new Runnable() {
        @Override
        public void run() {
          SwtUtil.showWarning(getShell(), messages.getString("Warning"), messages.getString("Please_choose_another_transformer") + ": " + scenario.getXslTransformer());
        }
      });
    }
    // Keeps the advanced-options tool item in step with the user's transformer choice; its
    // starting state is set further down, after the tool item exists.
    transformerViewer.addSelectionChangedListener(new ISelectionChangedListener() {
      @Override
      public void selectionChanged(SelectionChangedEvent event) {
        String selectedTransformServerName = (String) ((IStructuredSelection)transformerViewer.getSelection()).getFirstElement();
        if (TransformerTypes.isAdvancedSupported(selectedTransformServerName)) {
          advancedToolItem.setEnabled(true);
        } else {
          advancedToolItem.setEnabled(false);
        }
        
      }
    });

    // Edits start empty whenever this tab is built. Until the user accepts an advanced dialog,
    // options come from the scenario itself.
    advancedOptions.clear();
    ToolBar advancedToolBar = new ToolBar(xsltComposite, SWT.FLAT);
    advancedToolItem = new ToolItem(advancedToolBar, SWT.PUSH);
    advancedToolItem.setImage(advancedIcon);
    advancedToolItem.setToolTipText(messages.getString("Advanced_options"));
    // Database and custom engines are configured on a preference page instead; any other engine
    // gets an AdvancedOptionsDialog seeded with its current options.
    advancedToolItem.addSelectionListener(new SelectionAdapter() {
      /**
       * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
       */
      @Override
      public void widgetSelected(SelectionEvent e) {
        String selectedTransformServerName = (String) ((IStructuredSelection)transformerViewer.getSelection()).getFirstElement();
        if (TransformerTypes.isDbEngine(selectedTransformServerName)) {
          // Passing the single page ID as the display filter limits the preference dialog to that
          // one page.
          String pageId = EditorPlugin.computePreferencesPageID("DBPage");
          PreferencesUtil.createPreferenceDialogOn(
              getShell(), 
              pageId, 
              new String[] {pageId}, 
              null).open();
        } else if (TransformerTypes.isCustomEngine(selectedTransformServerName)) {
          String pageId = EditorPlugin.computePreferencesPageID("CustomEnginesPage");
          PreferencesUtil.createPreferenceDialogOn(
              getShell(), 
              pageId, 
              new String[] {pageId}, 
              null).open();
        } else {
          // Options already accepted in this session take precedence over the scenario's stored
          // ones, so a second edit starts from the first edit's result.
          AdvancedTransformerOptionsBase options = null;
          
          /* see if we are already in memory */
          if (advancedOptions.containsKey(selectedTransformServerName)) {
            options = advancedOptions.get(selectedTransformServerName);
          } else {
            /* ask the scenario */
            options = scenario.getAdvancedOptions(selectedTransformServerName);
          }
          
          // If neither source has options for the engine, the click does nothing.
          if (options != null) {
            AdvancedOptionsDialog d = new AdvancedOptionsDialog(getShell(), options, selectedTransformServerName, extensions);
            if (d.open() == Dialog.OK) {
              // Kept only on OK. saveScenario writes every entry of this map into the scenario.
              advancedOptions.put(selectedTransformServerName, d.getOptions());
            }
          }
        }
      }
    });

    if (scenario != null) {
      // Sets the starting state from the stored transformer name, since the selection listener
      // fires only on later changes.
      advancedToolItem.setEnabled(TransformerTypes.isAdvancedSupported(scenario.getXslTransformer()));
    }
    
    // parameters is still null at this point, because loadScenario runs after the tabs are built,
    // so the label first reads "(0)" and loadScenario later writes the real count.
    int nrParams = 0;
    if (parameters != null) {
      nrParams = parameters.size();
    }
    
    /*
     * XSLT parameters
     */
    parametersButton = SwtUtil.createButton(
        buttonsComposite, 
        messages.getString("Parameters") + " (" + nrParams + ")");
    gridData = new GridData(SWT.FILL, SWT.NONE, true, false);
    parametersButton.setLayoutData(gridData);
    parametersButton.setToolTipText(messages.getString("Configure_parameters"));
    // The user edits a copy, so cancelling the analysis or the parameters dialog leaves the
    // scenario's parameter set untouched.
    parametersButton.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        // A set is created on first use when none has been loaded.
        if (parameters == null) {
          parameters = new ParameterSet();
        }
        final Set<TransformationParameter> copy = ParameterAnalyzer.copyOf(parameters, false);
        
        // For an external engine, show an informational message about its parameters.
        final String selectedTransformServerName = (String) ((IStructuredSelection) transformerViewer.getSelection())
            .getFirstElement();
        // External engines get an informational message about their parameters before the analysis
        // runs.
        if (selectedTransformServerName != null
            && ExternalEngines.getEngine(selectedTransformServerName, false) != null) {
          ErrorMessenger.getInstance()
              .showInfoMessage(
                  MessageFormat.format(messages.getString("External_engine_parameters_info"), selectedTransformServerName,
                      messages.getString("Configure_parameters")));
        }
        
        // Runs on a worker thread of the progress dialog. The stylesheet or query is parsed for
        // declared parameters, which are merged into the copy.
        IRunnableWithProgress op = new IRunnableWithProgress() {
          @Override
          public void run(final IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
            monitor.beginTask(messages.getString("Analysing_parameters"), IProgressMonitor.UNKNOWN);
            // If the user has already cancelled, analysis is skipped and the copy stays as it was.
            if (monitor.isCanceled()) {
              monitor.done();
              return;
            }


            analyseParameters(copy);
            
            monitor.done();
            if (monitor.isCanceled()) {
              return;
            }
          }
        };
        ProgressMonitorDialog md = new ProgressMonitorDialog(getShell());
        try {
          // fork=true runs the analysis off the UI thread and cancelable=true enables the cancel
          // button. The call returns only after the runnable ends, so the parameters dialog always
          // sees the analysed copy.
          md.run(true, true, op);

          // The dialog receives the analysed copy, the scenario type and the selected transformer
          // name.
          TransformationParametersDialog dlg = new TransformationParametersDialog(
              getShell(),
              copy, 
              scenarioType,
              (String) ((IStructuredSelection) transformerViewer.getSelection()).getFirstElement(),
              false);
          // On OK the same set object is cleared and refilled, so later reads of the parameters
          // field see the edits. The button label is then refreshed, for example "(3)" for three
          // parameters.
          if (dlg.open() == IDialogConstants.OK_ID) {
            parameters.clear();
            parameters.addAll(dlg.getParameters());
            int nrParams = 0;
            if (parameters != null) {
              nrParams = parameters.size();
            }
            parametersButton.setText(messages.getString("Parameters") + " (" + nrParams + ")");
          }
        } catch (InvocationTargetException e1) {
          LOGGER.error(e1.getMessage(), e1);
        } catch (InterruptedException e1) {
          LOGGER.error(e1.getMessage(), e1);
        }
      }
    });

    /* see if the scenario wants us to start up with a list of extensions */
    extensions = scenario.getExtensions();
    // The count is added to this label only by loadScenario or after an accepted edit.
    extensionsButton = SwtUtil.createButton(buttonsComposite, messages.getString("Extensions"));
    gridData = new GridData(SWT.FILL, SWT.NONE, true, false);
    extensionsButton.setLayoutData(gridData);
    extensionsButton.setToolTipText(messages.getString("Edit_extensions_tooltip"));
    extensionsButton.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        // The current extensions array is passed in and replaced only when the dialog returns OK.
        LibrariesDialog dialog = new LibrariesDialog(
            getShell(), extensions, variablesResolver, scenarioType);
        dialog.open();
        if (dialog.getReturnCode() == Dialog.OK) {
          extensions = dialog.getExtensions();
          // The label shows the new count; for two libraries it becomes the localized "Extensions"
          // text followed by " (2)".
          String nrExtensions = String.valueOf(extensions.length);
          extensionsButton.setText(messages.getString("Extensions") + " (" + nrExtensions + ")");
        }
      }
    } );

    /*
     * The cascading stylesheets button.
     */
    if (!isXQuery) {
      // Additional stylesheets exist only for XSLT. For XQuery the field keeps its initial empty
      // array and the button stays null.
      cascadingStylesheets = scenario.getCascadingStylesheets();
      stylesheetsButton = SwtUtil.createButton(buttonsComposite, messages.getString("Additional_XSLT_stylesheets"));
      gridData = new GridData(SWT.FILL, SWT.NONE, true, false);
      stylesheetsButton.setLayoutData(gridData);
      stylesheetsButton.setToolTipText(messages.getString("Edit_additional_XSLT_stylesheets_list"));
      stylesheetsButton.addSelectionListener(new SelectionAdapter() {
        @Override
        public void widgetSelected(SelectionEvent e) {
          AdditionalXsltDialog dialog = new AdditionalXsltDialog(
              getShell(), cascadingStylesheets, variablesResolver);
          dialog.open();
          if (dialog.getReturnCode() == Dialog.OK) {
            // Replaced only on OK. analyseParameters also reads this array, so its parameters join
            // those of the main stylesheet.
            cascadingStylesheets = dialog.getStylesheets();
            String nrStylesheets = String.valueOf(cascadingStylesheets.length);
            stylesheetsButton.setText(messages.getString("Additional_XSLT_stylesheets") + " (" + nrStylesheets + ")");
          }
        }
      } );
    }

    return mainComposite;
  }

  /**
   * @param urlComposite The URL composite.
   */
  private void addXmlUrlField(Composite urlComposite) {
    // The label reads "JSON URL: " for JSON scenarios and "XML URL: " for all others.
    String scenarioTypeText = scenarioType;
    boolean isJson = ScenarioTypes.isJson(scenarioType);
    scenarioTypeText = isJson ? "JSON" : "XML";
    SwtUtil.createLabel(urlComposite, scenarioTypeText + " URL: ");
    IContentTypeManager ctm = Platform.getContentTypeManager();
    // LinkedHashSet keeps insertion order and drops duplicates, so the main pattern comes first,
    // extensions shared by several content types appear once and "*" comes last.
    Set<String> filters = new LinkedHashSet<>();
    filters.add(isJson ? "*.json" : "*.xml");
    // JSON scenarios, or a platform without a content type manager, get only the main pattern and
    // "*".
    if (ctm != null && !isJson) {
      String[] ctIds = ContentTypeIds.xmlTypes;
      for(int i = 0; i < ctIds.length; i++){
        IContentType ct = ctm.getContentType(ctIds[i]);
        if (ct != null) {
          // Registered extensions have no dot and are turned into patterns; for example "xsd"
          // becomes "*.xsd".
          String[] fileSpecs = ct.getFileSpecs(IContentType.FILE_EXTENSION_SPEC);
          if (fileSpecs != null && fileSpecs.length > 0) {
            for (int j = 0; j < fileSpecs.length; j++) {
              filters.add("*." + fileSpecs[j]);
            }
          }
        }
      }
    }
    filters.add("*");
    // The numeric argument depends on whether a variable resolver is installed, so
    // setVariablesResolver must be called before the dialog area is built.
    xmlUrlField = new UrlChooserField(
        urlComposite, 
        null,  
        filters.toArray(new String[0]), 
        variablesResolver != null ? 35 : 1,
            variablesResolver);
    xmlUrlField.setToolTipText(
        messages.getString("Apply_transform_XML_tooltip") + "\n" + messages.getString("Edit_scenario_explain_tooltip"));
    GridData gridData = new GridData(SWT.FILL, SWT.NONE, true, false);
    // The same per-platform widths as the main group: 520 pixels on macOS, 400 elsewhere.
    if (PlatformDetector.isMacOS()) {
      gridData.widthHint = 520;
    } else {
      gridData.widthHint = 400;
    }

    xmlUrlField.setLayoutData(gridData);
  }

  /**
   * @param urlComposite The URL composite.
   */
  private void addXslUrlField(Composite urlComposite) {
    String scenarioTypeText = scenarioType;
    boolean isXQuery = ScenarioTypes.isXQuery(scenarioType);
    // The label reads "XQuery URL: " for XQuery scenarios and "XSL URL: " for all others,
    // including SQL.
    scenarioTypeText = isXQuery ? "XQuery" : "XSL";
    xslUrlLabel = SwtUtil.createLabel(urlComposite, scenarioTypeText + " URL: ");
    // Types not matched below only get the "*" filter.
    String filters[] = new String[] {"*"};
    if (scenarioType.equals("XML") || scenarioType.equals("XSL")) {
      // XML and XSL scenarios offer stylesheet patterns, including compiled ".sef" files, before
      // "*".
      filters = new String[] {"*.xsl", "*.xslt", "*.sef", "*"};
    } else if (isXQuery) {
      filters = new String[] {"*.xquery", "*.xq", "*.xql", "*.xqm", "*.xqy", "*"};
    } else if (scenarioType.equals("SQL")) {
      filters = new String[] {"*.sql", "*"};
    }
    xslUrlField = new UrlChooserField(
        urlComposite, 
        null, 
        filters,
        variablesResolver != null ? 35 : 1, 
        variablesResolver);
    xslUrlField.setToolTipText(
        messages.getString("Apply_transform_XSL_tooltip") + "\n" + messages.getString("Edit_scenario_explain_tooltip"));
    GridData gridData = new GridData(SWT.FILL, SWT.NONE, true, false);
    if (PlatformDetector.isMacOS()) {
      gridData.widthHint = 520;
    } else {
      gridData.widthHint = 400;
    }

    xslUrlField.setLayoutData(gridData);
  }

  /**
   * Analyzes the parameters of the current document
   * @param parameters The parameters list in which to add parameters. 
   */
  private void analyseParameters(Set<TransformationParameter> parameters) {
    
    // This method runs on the progress dialog's worker thread, so the widget value is read with
    // runSync, and the one-element array carries it out of the Runnable.
    final String [] xslUrl = new String[1];
    SwtUtil.syncExec(new Runnable() {
      @Override
      public void run() {
        xslUrl[0] = xslUrlField.getUrl();
      }
    });
    // The path is read on the UI thread and resolved like a user-typed value. If it cannot be
    // resolved, the parameter set is left unchanged.
    URL url = resolveURL(xslUrl[0]);
    if (url != null) {
      if (ScenarioTypes.isXQuery(scenarioType)) {
        // XQuery scenarios use the XQuery analyzer with the shared XQuery context; every other
        // type uses the stylesheet ParameterAnalyzer.
        XQueryAnalyzer analyzer = new XQueryAnalyzer(url, XQueryContextProvider.getContext());
        // The analyzer works on a fresh copy of the current set, and its result then replaces the
        // set's contents in place, so the caller's set object receives the result.
        Set<TransformationParameter> newParams = analyzer.analyse(new HashSet<TransformationParameter>(parameters));
        parameters.clear();
        parameters.addAll(newParams);
      } else {
        ParameterAnalyzer analyzer = new ParameterAnalyzer(url.toString(), new UriResolver());
        Set<TransformationParameter> newParams = analyzer.analyse(new HashSet<TransformationParameter>(parameters));
        // Each additional stylesheet is analysed in turn, and each call receives the previous
        // call's result, so the parameters found build up across the main stylesheet and every
        // cascading one.
        if (cascadingStylesheets != null && cascadingStylesheets.length > 0) {
          final String [] stylesheetHolder = new String[1];
          for (String stylesheet : cascadingStylesheets) {
            stylesheetHolder[0] = stylesheet;
            // Resolver lookups happen on the UI thread via runSync, as with the widget read above.
            if (variablesResolver != null) {
              SwtUtil.syncExec(new Runnable() {
                @Override
                public void run() {
                  stylesheetHolder[0] = variablesResolver.resolve(stylesheetHolder[0], EditorVariables.ResolutionMode.DEFAULT);
                }
              });
            }
            // Editor variables are then expanded against the main stylesheet's URL before the path
            // is parsed.
            stylesheetHolder[0] = EditorVariables.expandEditorVariables(stylesheetHolder[0], url.toString());
            analyzer = new ParameterAnalyzer(stylesheetHolder[0], new UriResolver());
            newParams = analyzer.analyse(new HashSet<TransformationParameter>(newParams));
          }
        }
        parameters.clear();
        parameters.addAll(newParams);
      }
    }
  }

  /**
   * Update URL fields enabled state.
   */
  private void updateUrlFieldsEnabled() {
    // A no-op for XQuery scenarios, which have no checkbox, and after the widget is disposed.
    if (useXmlStylesheetCheckbox != null && !useXmlStylesheetCheckbox.isDisposed()) {
      boolean enabled = !useXmlStylesheetCheckbox.getSelection();
      xslUrlLabel.setEnabled(enabled);
      xslUrlField.setEnabled(enabled);
    }
  }
  
  /**
   * Creates the FOP processing tab.
   * 
   * @param parent The parent composite.
   * 
   * @return the created part of the dialog.
   */
  private Control createFOPTab(Composite parent) {
    GridData gridData;
    
    // ------- FOP --------------
    gridData = new GridData(SWT.CENTER, SWT.NONE, true, false);
    parent.setLayoutData(gridData);
    Composite mainComposite = SwtUtil.createComposite(parent, 1, SWT.NONE);
    gridData = new GridData(SWT.CENTER, SWT.NONE, true, false);
    mainComposite.setLayoutData(gridData);

    // Toggling recomputes the FO input, method and processor controls and every output control
    // that depends on them.
    performFOPCheckbox = SwtUtil.createCheckBox(mainComposite, messages.getString("Perform_FOP"));
    performFOPCheckbox.setToolTipText(messages.getString("Check_perform_FOP_tooltip"));
    performFOPCheckbox.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        updateFOPControls();
      }
    });
    
    // Three columns hold the label and the two input radios; SWT makes radios sharing one
    // composite mutually exclusive.
    Composite fopInComposite = SwtUtil.createComposite(mainComposite, 3, SWT.NONE);
    Label fopInLabel = SwtUtil.createLabel(fopInComposite, messages.getString("Input") + ":");
    GridData gridData2 = new GridData();
    // A fixed 100-pixel label width lines up the input, method and processor rows.
    gridData2.widthHint = 100;
    fopInLabel.setLayoutData(gridData2);
    xsltResultAsInputRadio = SwtUtil.createRadioButton(fopInComposite, messages.getString("XSLT_result_as_input"));
    xsltResultAsInputRadio.setToolTipText(messages.getString("Check_input_radio_button_tooltip"));
    xmlUrlAsInputRadio = SwtUtil.createRadioButton(fopInComposite, messages.getString("Xml_url_as_input"));
    xmlUrlAsInputRadio.setToolTipText(messages.getString("Check_edited_radio_button_tooltip"));

    Composite fopMethodComposite = SwtUtil.createComposite(mainComposite, 2, SWT.NONE);
    Label fMethodLabel = SwtUtil.createLabel(fopMethodComposite, messages.getString("Method") + ":");
    GridData gridData1 = new GridData();
    gridData1.widthHint = 100;
    fMethodLabel.setLayoutData(gridData1);
    // Editable (not READ_ONLY), so a method can be typed freely; validateInput rejects a blank one
    // when FO processing is on.
    foMethodCombo = SwtUtil.createCombo(fopMethodComposite, SWT.DROP_DOWN | SWT.SIMPLE);
    gridData1 = new GridData();
    gridData1.widthHint = 150;
    foMethodCombo.setLayoutData(gridData1);
    foMethodCombo.setToolTipText(messages.getString("Select_FO_output_method_tooltip"));
    foMethodCombo.select(0);

    Composite processorComposite = SwtUtil.createComposite(mainComposite, 2, SWT.NONE);
    Label processorLabel = SwtUtil.createLabel(processorComposite, messages.getString("Processor") + ":");
    gridData1 = new GridData();
    gridData1.widthHint = 100;
    processorLabel.setLayoutData(gridData1);
    // Read-only, so the processor is always one of the listed names.
    foProcessorCombo = SwtUtil.createCombo(processorComposite, SWT.DROP_DOWN | SWT.READ_ONLY | SWT.SIMPLE);
    gridData1 = new GridData();
    gridData1.widthHint = 220;
    foProcessorCombo.setLayoutData(gridData1);
    foProcessorCombo.setToolTipText(messages.getString("Select_FO_processor_tooltip"));
    
    // The names come from foProcessors, so setFOProcessors must run before the dialog area is
    // built.
    for(int i = 0; i < foProcessors.size(); i++) {
      foProcessorCombo.add(foProcessors.get(i));
    }
    // A scenario processor that is missing from the list is appended, so loadScenario's
    // setComboText can still select it.
    if(scenario != null && scenario.getFOProcessorName() != null) {
      //make sure that current scenario's processor info is added.
      if (!foProcessors.contains(scenario.getFOProcessorName())) {
        foProcessorCombo.add(scenario.getFOProcessorName());
      }
    }
    
    // Selecting the first entry guarantees that updateFOMethods has a valid selection index.
    foProcessorCombo.select(0);
    updateFOMethods();

    return mainComposite;
  }
  
  /**
   * Update the FO output methods list.
   */
  private void updateFOMethods() {
    // removeAll clears the text, so the current method is saved first and put back after the
    // refill, even when the new processor does not list it; for example "PDF" stays.
    String currentFOMethod = foMethodCombo.getText();
    foMethodCombo.removeAll();
    // A processor must be selected; createFOPTab ensures this by selecting index 0.
    int indexFP = foProcessorCombo.getSelectionIndex();
    List<String> foMethods = Scenario.getFOMethods(foProcessorCombo.getItem(indexFP));
    for(int i = 0; i < foMethods.size(); i++) {
      foMethodCombo.add(foMethods.get(i));
    }
    foMethodCombo.setText(currentFOMethod);
  }
  
  /**
   * The FOP processing settings.
   */
  private void updateFOPControls() {
    // With FO processing on, the result goes to the FO processor, so the editor, XML and XHTML
    // panes and the base URL tools are disabled and cleared.
    if (performFOPCheckbox.getSelection()) {
      xsltResultAsInputRadio.setEnabled(true);
      // Using the XML URL as FO input is offered only for "XSL" scenarios.
      if (scenarioType.equals("XSL")) {
        xmlUrlAsInputRadio.setEnabled(true);
      } else {
        xmlUrlAsInputRadio.setEnabled(false);
      }
      foMethodCombo.setEnabled(true);
      foProcessorCombo.setEnabled(true);
      openInEditorCheckbox.setEnabled(false);
      openInEditorCheckbox.setSelection(false);
      showXmlCheckbox.setEnabled(false);
      showXmlCheckbox.setSelection(false);
      showXhtmlCheckbox.setEnabled(false);
      showXhtmlCheckbox.setSelection(false);
      baseUrlField.setEnabled(false);
      folderToolItem.setEnabled(false);
      variablesToolItem.setEnabled(false);
      // The sequence checkbox exists only for XQuery scenarios and is cleared along with the
      // panes.
      if (showSequenceCheckbox != null) {
        showSequenceCheckbox.setEnabled(false);
        showSequenceCheckbox.setSelection(false);
      }
    } else {
      // Turning FO off re-enables the output controls but restores none of the cleared selections.
      xsltResultAsInputRadio.setEnabled(false);
      xmlUrlAsInputRadio.setEnabled(false);
      foMethodCombo.setEnabled(false);
      foProcessorCombo.setEnabled(false);
      openInEditorCheckbox.setEnabled(true);
      showXmlCheckbox.setEnabled(true);
      showXhtmlCheckbox.setEnabled(true);
      baseUrlField.setEnabled(true);
      folderToolItem.setEnabled(true);
      variablesToolItem.setEnabled(true);
      if (showSequenceCheckbox != null) {
        // Do not update the selection
        showSequenceCheckbox.setEnabled(true);
      }
    }
    // The later updates can override the states set above; for example updateSaveControls may
    // disable the base URL tools again.
    updateShowInControls();
    updateOutputControls();
  }
  
  /**
   *  Update "Show in" controls.
   */
  private void updateShowInControls() {
    // dump is 1 when the system-application checkbox is enabled and checked, or when FO runs. For
    // example, FO off with that checkbox checked gives 1, so XHTML is disabled and unchecked.
    int dump = 
        openInBrowserCheckbox.isEnabled() && openInBrowserCheckbox.getSelection() ||
        performFOPCheckbox.getSelection() ? 
            1 : 0;
    showXhtmlCheckbox.setEnabled(dump == 0);
    if (!showXhtmlCheckbox.isEnabled()) {
      showXhtmlCheckbox.setSelection(false);
    }
    // The base URL controls follow the new XHTML state before the file controls are recomputed.
    updateXHTMLControls();
    updateSaveControls();
  }

  /**
   * The output destinations (editor, external viewer, result file(s) etc).
   * 
   * @param parent The parent composite.
   * 
   * @return the created part of the dialog.
   */
  private Control createOutputTab(Composite parent) {
    GridData gridData;
    
    // ------- OUTPUT -----------
    gridData = new GridData(SWT.CENTER, SWT.NONE, true, false);
    parent.setLayoutData(gridData);
    Composite mainComposite = SwtUtil.createComposite(parent, 1, SWT.NONE);
    gridData = new GridData(SWT.CENTER, SWT.NONE, true, false);
    mainComposite.setLayoutData(gridData);
    
    /*
     * XQuery result sequence?
     */
    boolean isXQuery = ScenarioTypes.isXQuery(scenarioType);
    // The result-sequence option exists only for XQuery scenarios; for other types the field stays
    // null.
    if (isXQuery) {
      showSequenceCheckbox = SwtUtil.createCheckBox(mainComposite, messages.getString("Present_as_sequence"));
      gridData = new GridData(SWT.LEFT, SWT.NONE, true, false);
      gridData.verticalIndent = 5;
      gridData.horizontalIndent = 10;
      showSequenceCheckbox.setLayoutData(gridData);
      showSequenceCheckbox.setToolTipText(messages.getString("Present_as_sequence_tooltip"));
      // Pre-selected from the scenario; loadScenario sets the same value again.
      showSequenceCheckbox.setSelection(scenario.getShowInResultSetPane());
      showSequenceCheckbox.addSelectionListener(new SelectionAdapter() {
        @Override
        public void widgetSelected(SelectionEvent e) {
          // Checking it removes the other output choices through updateOutputControls.
          updateOutputControls();
        }
      });
      showSequenceCheckbox.setVisible(isXQuery);
    }

    Group fileGroup = SwtUtil.createGroup(mainComposite, SWT.NONE, 1);
    fileGroup.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
    fileGroup.setText(messages.getString("Output_file"));
    Composite fileOutputComposite = new Composite(fileGroup, SWT.NONE);
    GridLayout layout2 = new GridLayout(2, false);
    layout2.marginHeight = 0;
    layout2.marginWidth = 0;
    fileOutputComposite.setLayout(layout2);
    fileOutputComposite.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));

    // Prompt and Save As share one composite, so SWT makes them mutually exclusive, separately
    // from the browser-location radios below.
    promptForFileRadio = SwtUtil.createRadioButton(fileOutputComposite, messages.getString("Prompt_for_file"));
    promptForFileRadio.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        updateSaveControls();
      }
    });
    GridData gd = new GridData(SWT.FILL, SWT.NONE, true, false);
    gd.horizontalSpan = 2;
    promptForFileRadio.setLayoutData(gd);

    
    saveAsRadio = SwtUtil.createRadioButton(fileOutputComposite, messages.getString("File_Save_As"));
    saveAsRadio.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        updateSaveControls();
      }
    });
   
    // File names without any dot get an extension: "xml", or the lower-cased FO method when FO runs.
    // For example "report" becomes "report.pdf" with method "PDF", while "report.html" stays as it
    // is.
    outputFileField = new FileSaveChooser(fileOutputComposite, new ExtensionAppender() {
      @Override
      public String appendExtension(String fileName) {
        String extension = "xml";
        if (performFOPCheckbox.getSelection()) {
          extension = getFOPMethodLowerCase();
        }
        if (fileName.lastIndexOf('.') <= Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\'))) {
          fileName += "." + extension;
        }
        return fileName;
      }
    }, true) {
      /**
       * @see com.valtevik.editor.swtutil.FileSaveChooser#onChange()
       */
      @Override
      protected void onChange() {
        // Any path change recomputes the file and browser controls.
        updateSaveControls();
      }
    };
    outputFileField.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));

    // Open in browser
    Composite browserComposite = SwtUtil.createComposite(fileGroup, 1, SWT.NONE);
    browserComposite.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
    // The location radios below become usable only while this checkbox is checked; see
    // updateSaveControls.
    openInBrowserCheckbox = SwtUtil.createCheckBox(
        browserComposite, 
        messages.getString("Open_in_system_application"));
    openInBrowserCheckbox.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        updateSaveControls();
      }
    });
    openInBrowserCheckbox.setToolTipText(messages.getString("Check_open_in_system_application_tooltip"));

    Composite browserLocationComposite = new Composite(fileGroup, SWT.NONE);
    // Five columns: the saved-file radio spans all of them, and the other-location radio takes one
    // with its field spanning four. The 20-pixel indent nests them under the checkbox.
    GridLayout glayout2 = new GridLayout(5, false);
    glayout2.marginHeight = 0;
    glayout2.marginWidth = 0;
    browserLocationComposite.setLayout(glayout2);
    GridData gd1 = new GridData(SWT.FILL, SWT.NONE, true, false);
    gd1.horizontalIndent = 20;
    browserLocationComposite.setLayoutData(gd1);

    savedFileRadio = SwtUtil.createRadioButton(browserLocationComposite, messages.getString("Saved_file"));
    savedFileRadio.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        updateSaveControls();
      }
    });
    GridData gd2 = new GridData(SWT.FILL, SWT.NONE, true, false);
    gd2.horizontalSpan = 5;
    savedFileRadio.setLayoutData(gd2);

    otherLocationRadio = SwtUtil.createRadioButton(browserLocationComposite, messages.getString("Other_location"));
    otherLocationRadio.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        updateSaveControls();
      }
    });
    // The three boolean flags are passed through to UrlChooserField as they stand, and the numeric
    // argument again depends on whether a resolver is present.
    otherLocationField = new UrlChooserField(
        browserLocationComposite, 
        null,  
        new String[] {"*"}, 
        variablesResolver != null 
          ? 35 
              : 1, 
        false,
        false,
        true,
        variablesResolver);

    GridData fileUrlFieldGridData = new GridData(SWT.FILL, SWT.FILL, true, true);
    fileUrlFieldGridData.widthHint = 250;
    fileUrlFieldGridData.horizontalSpan = 4;
    otherLocationField.setLayoutData(fileUrlFieldGridData);
    
    // Open in editor
    Composite openInEditorComposite = SwtUtil.createComposite(fileGroup, 1, SWT.NONE);
    openInEditorComposite.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
    openInEditorCheckbox = SwtUtil.createCheckBox(openInEditorComposite, messages.getString("Open_in_editor"));
    openInEditorCheckbox.setToolTipText(messages.getString("Check_open_in_editor_tooltip"));

    // ------- Show in Results View -----------

    Group previewGroup = new Group(mainComposite, SWT.NONE);
    previewGroup.setLayout(new GridLayout(1, false));
    previewGroup.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
    previewGroup.setText(messages.getString("Show_in_results_view_as"));

    /*
     * Show in XML pane
     */
    showXmlCheckbox = SwtUtil.createCheckBox(previewGroup, "XML");
    showXmlCheckbox.setToolTipText(messages.getString("Check_XML_tooltip"));

    /*
     * Show in XHTML pane
     */
    showXhtmlCheckbox = SwtUtil.createCheckBox(previewGroup, "XHTML");
    showXhtmlCheckbox.setToolTipText(messages.getString("Check_XHTML_tooltip"));
    // Toggling XHTML enables or disables the base URL row beneath it.
    showXhtmlCheckbox.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        updateXHTMLControls();
      }
    });
    /*
     * XHTML Base URL
     */
    Composite baseUrlComposite = new Composite(previewGroup, SWT.NONE);
    layout2 = new GridLayout(3, false);
    layout2.marginWidth = 0;
    layout2.marginHeight = 0;
    baseUrlComposite.setLayout(layout2);
    GridData gridData2 = new GridData(SWT.FILL, SWT.NONE, true, false);
    gridData2.horizontalSpan = 3;
    // Indented 25 pixels so the base URL row appears nested under the XHTML checkbox.
    gridData2.horizontalIndent = 25;
    baseUrlComposite.setLayoutData(gridData2);

    baseUrlLabel = SwtUtil.createLabel(baseUrlComposite, messages.getString("Image_urls_are_relative_to") + "  ");
    baseUrlField = SwtUtil.createText(baseUrlComposite);
    ((GridData) baseUrlField.getLayoutData()).widthHint = 200;
    baseUrlField.setToolTipText(messages.getString("Base_url_tooltip"));
    // A null base URL leaves the field empty, which isValidURL accepts.
    if (scenario.getBaseURL() != null) {
      baseUrlField.setText(scenario.getBaseURL());
    }

    // This tool bar holds both the variables item and the folder item; updateOutputControls and
    // updateXHTMLControls toggle every item on it together.
    variablesToolBar = new ToolBar(baseUrlComposite, SWT.HORIZONTAL|SWT.FLAT);
    variablesToolItem = new ToolItem(variablesToolBar, SWT.PUSH);
    variablesToolItem.setImage(variablesIcon);
    variablesToolItem.setToolTipText(messages.getString("Insert_editor_variables"));
    variablesToolItem.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        // Inserts an editor variable into baseUrlField at a position taken from the tool item; the
        // numeric argument depends on whether a resolver is present.
        VariableInserter.insertVariable(
            VariableInserter.getItemPosition(variablesToolBar, variablesToolItem),
            baseUrlField,
            variablesResolver != null ? 
                40 : 
                  3);
      }
    });
    
    folderToolItem = new ToolItem(variablesToolBar, SWT.PUSH);
    folderToolItem.setImage(folderIcon);
    folderToolItem.setToolTipText(messages.getString("Output_folder"));
    folderToolItem.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        // Allow user to select a directory
        DirectoryChooser folderChooser = new DirectoryChooser(getShell(), SWT.NONE);
        // The last folder is shared through ResourceSaveDialog, and "." is used when none has been
        // recorded yet.
        String latestPath = ResourceSaveDialog.getLastPath();
        if (latestPath == null) {
          latestPath = ".";
        }
        folderChooser.setFilterPath(latestPath);
        // The custom message.
        folderChooser.setMessage(messages.getString("Image_urls_are_relative_to"));
        folderChooser.setText(messages.getString("Open"));
        String folder = folderChooser.open();
        // A cancelled chooser returns null and leaves the field unchanged.
        if (folder != null) {
          ResourceSaveDialog.setLastPath(folder);
          String varString = null;
          // The chosen folder is stored relative: through the resolver when one is installed,
          // otherwise in framework-relative form.
          if (variablesResolver != null) {
            varString = variablesResolver.makeRelative(folder);
          } else {
            varString = EditorVariables.makeFileRelative2Frameworks(folder);
          }
          baseUrlField.setText(varString);
        }
      }
      
    });
    return mainComposite;
  }
  
  /**
   * The output destinations (editor, external viewer, result file(s) etc).
   */
  private void updateOutputControls() {
    // Applies only while the XQuery sequence checkbox exists and is enabled. Checking it then
    // disables and clears XHTML, XML, editor and browser output and the file-location controls.
    if (showSequenceCheckbox != null && showSequenceCheckbox.isEnabled()) {
      showXhtmlCheckbox.setEnabled(!showSequenceCheckbox.getSelection() && !openInBrowserCheckbox.getSelection());
      if (!showXhtmlCheckbox.isEnabled()) {
        showXhtmlCheckbox.setSelection(false);
      }
      showXmlCheckbox.setEnabled(!showSequenceCheckbox.getSelection());
      if (!showXmlCheckbox.isEnabled()) {
        showXmlCheckbox.setSelection(false);
      }
      openInEditorCheckbox.setEnabled(!showSequenceCheckbox.getSelection());
      if (!openInEditorCheckbox.isEnabled()) {
        openInEditorCheckbox.setSelection(false);
      }


      // Base URL tools need the sequence option off and XHTML checked.
      boolean enabled = !showSequenceCheckbox.getSelection() && showXhtmlCheckbox.getSelection();
      baseUrlLabel.setEnabled(enabled);
      ToolItem [] items = variablesToolBar.getItems();
      for (ToolItem toolItem : items) {
        toolItem.setEnabled(enabled);
      }
      baseUrlField.setEnabled(enabled);

      promptForFileRadio.setEnabled(!showSequenceCheckbox.getSelection());
      saveAsRadio.setEnabled(!showSequenceCheckbox.getSelection());

      enabled = !showSequenceCheckbox.getSelection();
      openInBrowserCheckbox.setEnabled(enabled);
      if (!openInBrowserCheckbox.isEnabled()) {
        openInBrowserCheckbox.setSelection(false);
      }

      // The output path is editable only while Save As is selected and the sequence option is off.
      enabled = !showSequenceCheckbox.getSelection() && saveAsRadio.getSelection();
      outputFileField.setEnabled(enabled);

      // Both location radios need the system-application checkbox to be enabled and checked.
      savedFileRadio.setEnabled(!showSequenceCheckbox.getSelection() && (openInBrowserCheckbox.isEnabled() && openInBrowserCheckbox.getSelection()));
      otherLocationRadio.setEnabled(!showSequenceCheckbox.getSelection() && (openInBrowserCheckbox.isEnabled() && openInBrowserCheckbox.getSelection()));
      
      enabled = otherLocationRadio.isEnabled() && otherLocationRadio.getSelection() && !showSequenceCheckbox.getSelection();
      otherLocationField.setEnabled(enabled);
    } else {
      // For non-XQuery scenarios, or while FO disables the sequence checkbox, the file radios are
      // re-enabled and the rest is left to updateSaveControls.
      promptForFileRadio.setEnabled(true);
      saveAsRadio.setEnabled(true);
      updateSaveControls();
    }
  }
  
  /**
   * Updates the enabled state of the XHTML base URL controls.
   */
  private void updateXHTMLControls() {
    // The base URL label, field and both tool items are usable only while XHTML is enabled and
    // checked.
    boolean enabled = showXhtmlCheckbox.isEnabled() && showXhtmlCheckbox.getSelection();
    baseUrlLabel.setEnabled(enabled);
    baseUrlField.setEnabled(enabled);
    
    ToolItem [] items = variablesToolBar.getItems();
    for (ToolItem toolItem : items) {
      toolItem.setEnabled(enabled);
    }
  }

  /**
   * @see org.eclipse.jface.window.Window#configureShell(org.eclipse.swt.widgets.Shell)
   */
  @Override
  protected void configureShell(Shell newShell) {
    super.configureShell(newShell);
    // The title depends on newScenario, so setNewScenario must be called before the shell is
    // created.
    newShell.setText(messages.getString(newScenario ? "New_scenario" : "Edit_scenario"));
  }

  /**
   * @see org.eclipse.jface.dialogs.Dialog#okPressed()
   */
  @Override
  protected void okPressed() {
    // The trimmed name is written back, so "  Report " is both shown and saved as "Report".
    String name = nameField.getText().trim();
    nameField.setText(name);
    if (validateInput()) {
      if (name.length() > 0) {
        // The manager decides whether the name may be used. If it refuses, a warning appears, the
        // dialog stays open and the scenario is left unmodified.
        if (scenarioManager.addScenario(new ScenarioInfo(name, scenarioType, (byte) 1))) {
          // Values are copied out before super.okPressed closes the dialog and disposes its
          // widgets.
          saveScenario();
          super.okPressed();
        } else {
          SwtUtil.showWarning(getShell(), messages.getString("Warning"), messages.getString("Scenario_name_already_in_use"));
        }
      } else {
        SwtUtil.showWarning(getShell(), messages.getString("Warning"), messages.getString("Empty_scenario_name_not_allowed"));
      }
    }
  }

  /**
   * @see org.eclipse.jface.window.Window#close()
   */
  @Override
  public boolean close() {
    // These images are created by field initializers for every dialog instance, so they are
    // released here on every close, whether by OK or Cancel.
    folderIcon.dispose();
    gridIcon.dispose();
    sizeIcon.dispose();
    secondGridIcon.dispose();
    variablesIcon.dispose();
    advancedIcon.dispose();
    return super.close();
  }

  /**
   * Validates the input from the the text widgets.
   *
   * @return true , if the execution should continue
   */
  private boolean validateInput() {
    // With the xml-stylesheet checkbox selected, the input and stylesheet URL checks are skipped;
    // the FO and URL-format checks below still apply.
    boolean defaultScenario = false;
    
    if (useXmlStylesheetCheckbox != null) {
      defaultScenario = useXmlStylesheetCheckbox.getSelection();
    }
    
    if (!defaultScenario) {
      // null means the field is blank or cannot be resolved to a URL.
      URL xmlUrl = resolveURL(xmlUrlField.getUrl());
      URL xsltUrl = resolveURL(xslUrlField.getUrl());
      
      // Options accepted in this session win over the scenario's stored options for the selected
      // engine.
      String selectedTransformServerName = (String) ((IStructuredSelection) transformerViewer.getSelection()).getFirstElement();
      AdvancedTransformerOptionsBase currentTransformerOptions = advancedOptions.get(selectedTransformServerName);
      // Fall back to the options stored in the scenario.
      if (currentTransformerOptions == null) {
        currentTransformerOptions = scenario.getAdvancedOptions(selectedTransformServerName);
      }
      
      if (baseUrl != null) {
        
        // A missing input URL is passed to ScenarioValidator, which returns a message when it is
        // not acceptable for this type, engine and options.
        if (xmlUrl == null) {
          String message = ScenarioValidator.checkInputUrl(scenarioType, xsltUrl, currentTransformerOptions, selectedTransformServerName);
          if (message != null) {
            ErrorMessenger.getInstance().showErrorMessage(message);
            return false;
          }
        }
        
        // A stylesheet is required unless FO runs directly on the XML input. For example, FO on
        // with the XML URL as input skips this check.
        if ((!isFOPPerforming() || !isXmlUrlAsInput()) && (xsltUrl == null)) {
          String message = ScenarioValidator.checkTransformerOptions(
              scenarioType, currentTransformerOptions, selectedTransformServerName);
          if (message != null) {
            ErrorMessenger.getInstance().showErrorMessage(message);
            return false;
          }
        }
      }
    }

    // With FO on, a blank or whitespace-only method is rejected.
    if(isFOPPerforming()){
      String method = foMethodCombo.getText();
      if(method == null || method.trim().length() == 0){
        ErrorMessenger.getInstance().showErrorMessage(messages.getString("Please_specify_fo_method"));
        return false;
      }
    }
    
    // Save As with FO needs a non-empty output path; without FO an empty path is accepted.
    if (isFOPPerforming() && saveAsRadio.getSelection() && outputFileField.getPath().length() == 0) {
      ErrorMessenger.getInstance().showErrorMessage(messages.getString("No_output_file_specified"));
      return false;
    }
    
    // The header and footer values come from loadScenario and are checked like the base URL; an
    // empty value passes.
    if (!isValidURL(headerUrl)) {
      ErrorMessenger.getInstance().showErrorMessage(messages.getString("Header_url_value_not_valid_url"));
      return false;
    }
    if (!isValidURL(footerUrl)) {
      ErrorMessenger.getInstance().showErrorMessage(messages.getString("Footer_url_value_not_valid_url"));
      return false;
    }
    if (!isValidURL(baseUrlField.getText())) {
      ErrorMessenger.getInstance().showErrorMessage(messages.getString("Image_base_url_value_not_valid_url"));
      return false;
    }

    return true;
  }

  /**
   * Resolve the given URL to an absolute URL taking into account the base
   * URL.
   *
   * @param path
   *          The URL spec.
   * @return The absolute URL or null if we can't resolve to a proper URL.
   */
  private URL resolveURL(String path) {
    // An absolute URL is accepted as it is. Otherwise a non-blank path is expanded and resolved
    // against baseUrl, and null is returned when nothing works.
    URL result = null;
    if (path != null) {
      try {
        result = new URL(path);
      } catch (MalformedURLException e) {
        // Maybe it's relative?
        String relativePath = path;
        // A blank path yields null, which the callers treat as "no URL".
        if (!relativePath.trim().equals("")) {
          try {
            final String [] expandedPath = new String[] {relativePath};
            if (variablesResolver != null) {
              // Resolver expansion is done through runSync, because this method is also called
              // from the analysis worker thread.
              SwtUtil.syncExec(new Runnable() {
                @Override
                public void run() {
                  expandedPath[0] = variablesResolver.resolve(expandedPath[0], EditorVariables.ResolutionMode.DEFAULT);
                }
              });
            }
            expandedPath[0] = EditorVariables.expandEditorVariables(
                expandedPath[0], 
                baseUrl != null 
                  ? baseUrl.toString() 
                  : null);
            // With a null baseUrl, java.net.URL treats a relative spec as malformed, so the method
            // returns null. With baseUrl "file:/d/doc.xml" and an expanded path "style.xsl", the
            // result is "file:/d/style.xsl".
            result = new URL(baseUrl, expandedPath[0]);
          } catch (MalformedURLException e2) {
            // Resolution failures are only logged at debug level.
            if (LOGGER.isDebugEnabled()) { 
              LOGGER.debug(e.getMessage(), e);
            }
          }
        }
      }
    }

    return result;
  }
  
  /**
   * Checks whether the given string is empty or can be resolved to a URL.
   *
   * @param urlString The URL spec.
   * @return true if the value is acceptable.
   */
  private boolean isValidURL(String urlString) {
    // Blank strings count as valid; the callers pass non-null values, since header and footer
    // default to "".
    if (urlString.trim().length() == 0) {
      return true;
    }
    
    URL url = null;
    try {
      url = new URL(urlString);
    } catch (MalformedURLException e) {
      // May be it's a relative URL ?
      try {
        // Unlike resolveURL, only editor-variable expansion is applied here, with no resolver
        // step.
        String expandedString = EditorVariables.expandEditorVariables(
            urlString, baseUrl != null ? baseUrl.toString() : null);
        url = new URL(baseUrl, expandedString);
      } catch (MalformedURLException e1) {
          if (LOGGER.isDebugEnabled()) { 
            LOGGER.debug(e.getMessage(), e);
          }
      }
    }
    return url != null;
  }

  /**
   * Creates a label with text
   * @param parent The parent composite.
   * @param text The label's text.
   * @return The label.
   */
  protected Label createLabel(Composite parent, String text) {
    // add a column to the parent's layout
    ((GridLayout) parent.getLayout()).numColumns++;

    // creates the label with the specified text
    Label label = SwtUtil.createLabel(parent, text);
    // The parent must use a GridLayout, because its column count is incremented first. Widths are
    // at least 61 horizontal dialog units or the text's own width, and the height is 14 vertical
    // units.
    label.setText(text);
    label.setFont(parent.getFont());

    GridData data = new GridData(SWT.FILL, SWT.NONE, true, false);
    data.heightHint = convertVerticalDLUsToPixels(14);
    data.widthHint = Math.max(
        convertHorizontalDLUsToPixels(61),
        label.computeSize(SWT.DEFAULT, SWT.DEFAULT, true).x);
    label.setLayoutData(data);

    return label;
  }

  private boolean isFOPPerforming() {
    // FO processing is decided only by the checkbox.
    return performFOPCheckbox.getSelection();
  }
  
  private boolean isXmlUrlAsInput() {
    // Reads whether the XML document is chosen as the FO input instead of the transformation
    // result.
    return xmlUrlAsInputRadio.getSelection();
  }

  /**
   * Called to update the UI after a selection of a save as resource
   */
  private void updateSaveControls() {
    // Returns early before the output tab exists, because the browser checkbox is still null then.
    if (openInBrowserCheckbox != null) {
      outputFileField.setEnabled(saveAsRadio.getSelection());

      // XHTML needs FO off and the browser option either disabled or unchecked.
      boolean enabled = !performFOPCheckbox.getSelection() && (
          !openInBrowserCheckbox.isEnabled() ||
          !openInBrowserCheckbox.getSelection()); 
      showXhtmlCheckbox.setEnabled(enabled);
      if (!showXhtmlCheckbox.isEnabled()) {
        showXhtmlCheckbox.setSelection(false);
      }

      // Base URL controls
      enabled = enabled && showXhtmlCheckbox.isEnabled() && showXhtmlCheckbox.getSelection();
      baseUrlLabel.setEnabled(enabled);
      baseUrlField.setEnabled(enabled);
      variablesToolItem.setEnabled(enabled);
      folderToolItem.setEnabled(enabled);

      // The location radios follow only the browser checkbox's selection, and the location field
      // is editable only while "Other location" is selected.
      if (openInBrowserCheckbox.getSelection()) {
        otherLocationRadio.setEnabled(true);
        savedFileRadio.setEnabled(true);
        
        boolean fileUrlFieldEnabled = otherLocationRadio.getSelection();
        otherLocationField.setEnabled(fileUrlFieldEnabled);
      } else {
        otherLocationRadio.setEnabled(false);
        savedFileRadio.setEnabled(false);
        otherLocationField.setEnabled(false);
      }
    }
  }
  
  /**
   * Set the text of a given combo box.
   * 
   * @param combo
   *          The combo.
   * @param txt
   *          The text.
   */
  private void setComboText(Combo combo, String txt) {
    // Skips combos that are missing or already disposed.
    if (combo != null && !combo.isDisposed()) {
      combo.setText(txt);
    }
  }
  
  /**
   * Stores the current dialog contents in the <code>Scenario</code> object.
   */
  private void saveScenario() {
    // Runs only after validation and name registration and before close, so all widgets are still
    // alive.
    scenario.setType(scenarioType);
    scenario.setName(nameField.getText());
    scenario.setInputXMLURL(xmlUrlField.getUrl());
    scenario.setInputXSLURL(xslUrlField.getUrl());
    scenario.setDefaultScenario(useXmlStylesheetCheckbox == null ? false : useXmlStylesheetCheckbox.getSelection());
    // A blank output path is stored as null rather than as an empty string.
    scenario.setSaveAsResource(null);
    if (outputFileField.getPath().trim().length() != 0) {
      scenario.setSaveAsResource(outputFileField.getPath().trim());
    }
    scenario.setIsFOPPerforming(performFOPCheckbox.getSelection());
    scenario.setUseXSLTInput(xsltResultAsInputRadio.getSelection());
    scenario.setFOPMethod(foMethodCombo.getText());
    // Relies on a processor being selected, which createFOPTab ensures.
    scenario.setFOProcessorName(foProcessorCombo.getItem(foProcessorCombo.getSelectionIndex()));
    // With an empty transformer selection, a fixed default name is stored instead.
    if(!((IStructuredSelection)transformerViewer.getSelection()).isEmpty()){
      scenario.setXslTransformer((String)((IStructuredSelection)transformerViewer.getSelection()).getFirstElement());
    }else{
      // Fall back to a default transformer.
      scenario.setXslTransformer("Saxon6.5.5");
    }

    // parameters is non-null here, because loadScenario always assigns a fresh set.
    scenario.setXsltParams(new SerializableList<TransformationParameter>(parameters));
    scenario.setShowInXMLPane(showXmlCheckbox.getSelection());
    scenario.setShowInHTMLPane(showXhtmlCheckbox.getSelection());
    // Stored as false for non-XQuery scenarios, which have no sequence checkbox.
    scenario.setShowInResultSetPane(showSequenceCheckbox != null && showSequenceCheckbox.getSelection());
    scenario.setBaseURL(baseUrlField.getText());
    scenario.setHeaderURL(headerUrl);
    scenario.setFooterURL(footerUrl);
    scenario.setOpenInBrowser(openInBrowserCheckbox.getSelection());
    scenario.setOpenOtherLocationInBrowser(otherLocationRadio.getSelection());
    scenario.setLocationToOpenInBrowserURL(otherLocationField.getUrl());
    scenario.setSaveAs(saveAsRadio.getSelection());
    scenario.setOpenInEditor(openInEditorCheckbox.getSelection());
    if (LOGGER.isDebugEnabled()) {
      LOGGER.debug("Getting: " + scenario);
    }
    
    scenario.setExtensions(extensions);
    scenario.setCascadingStylesheets(cascadingStylesheets);
    
    /* process advanced options */
    if (!advancedOptions.isEmpty()) {
      // Only engines whose advanced dialog was accepted are written; options stored for other
      // engines remain as they were.
      for (String transformerName : advancedOptions.keySet()) {
        AdvancedTransformerOptionsBase transformerOption = advancedOptions.get(transformerName);
        scenario.setAdvancedOptions(transformerName, transformerOption);
      }
    }
  }

  /**
   * Get the FO output method (Lower case).
   * 
   * @return The method (for example 'pdf').
   */
  protected String getFOPMethodLowerCase() {
    // Used by the output file's extension appender; for example "PDF" becomes "pdf".
    return foMethodCombo.getText().toLowerCase();
  }
  
  /**
   * Initializes the dialog controls with data from the scenario
   */
  @SuppressWarnings("unchecked")
  private void loadScenario() {
    // Every widget is checked for null and disposal, because XQuery scenarios omit the stylesheet
    // checkbox and the stylesheets button.
    if (scenario == null) {
      return;
    }
    
    if (nameField != null && !nameField.isDisposed()) {
      nameField.setText(scenario.getName());
    }
    if (xslUrlField != null && !xslUrlField.isDisposed()) {
      if (scenario.getInputXSLURL() != null) {
        xslUrlField.setUrl(scenario.getInputXSLURL().toString());
      } else {
        xslUrlField.setUrl("");
      }
    }
    if (xmlUrlField != null && !xmlUrlField.isDisposed()) {
      if (scenario.getInputXMLURL() != null) {
        xmlUrlField.setUrl(scenario.getInputXMLURL().toString());
      } else {
        xmlUrlField.setUrl("");
      }
    }
    if (useXmlStylesheetCheckbox != null && !useXmlStylesheetCheckbox.isDisposed()) {
      useXmlStylesheetCheckbox.setSelection(scenario.isDefaultScenario());
    }

    if (stylesheetsButton != null && !stylesheetsButton.isDisposed()) {
      // Counts come straight from the scenario, replacing the plain labels set when the buttons
      // were created.
      String nrStylesheets = String.valueOf(scenario.getCascadingStylesheets().length);
      stylesheetsButton.setText(messages.getString("Additional_XSLT_stylesheets") + " (" + nrStylesheets + ")");
    }

    if (extensionsButton != null && !extensionsButton.isDisposed()) {
      String nrExtensions = String.valueOf(scenario.getExtensions().length);
      extensionsButton.setText(messages.getString("Extensions") + " (" + nrExtensions + ")");
    }

    if (performFOPCheckbox != null && !performFOPCheckbox.isDisposed()) {
      // FO-dependent controls are recomputed immediately; the later update calls refine them once
      // all values are loaded.
      performFOPCheckbox.setSelection(scenario.getIsFOPPerforming());
      updateFOPControls();
    }
    
    if (xmlUrlAsInputRadio != null && !xmlUrlAsInputRadio.isDisposed()) {
      // The two input radios are set as complements of one flag.
      xmlUrlAsInputRadio.setSelection(!scenario.getUseXSLTInput());
    }     
    if (xsltResultAsInputRadio != null && !xsltResultAsInputRadio.isDisposed()) {
      xsltResultAsInputRadio.setSelection(scenario.getUseXSLTInput());
    }     
    if (scenario.getFOPMethod() != null) {
      setComboText(foMethodCombo, scenario.getFOPMethod());
    } else {
      // With no stored method, the first list entry is selected.
      foMethodCombo.select(0);
    }
    if (scenario.getFOProcessorName() != null) {
      setComboText(foProcessorCombo, scenario.getFOProcessorName());
    }
    // Rebuilds the method list for the loaded processor while keeping the loaded method text.
    updateFOMethods();

    // Re-applies the stored transformer, when it is in the list, after the tab's own initial choice.
    if (((List<?>) transformerViewer.getInput()).contains(scenario.getXslTransformer())) {
      transformerViewer.setSelection(new StructuredSelection(scenario.getXslTransformer()));
    }
    if (showXmlCheckbox != null && !showXmlCheckbox.isDisposed()) {
      showXmlCheckbox.setSelection(scenario.getShowInXMLPane());
    }
    if (showXhtmlCheckbox != null && !showXhtmlCheckbox.isDisposed()) {
      showXhtmlCheckbox.setSelection(scenario.getShowInHTMLPane());
    }
    if (showSequenceCheckbox != null && !showSequenceCheckbox.isDisposed()) {
      showSequenceCheckbox.setSelection(scenario.getShowInResultSetPane());
    }

    // A fresh set holds the scenario's parameters, so edits replace its contents without touching
    // the scenario's list until saveScenario.
    parameters = new ParameterSet();
    parameters.addAll(scenario.getXsltParams());
    int nrParams = 0;
    if (parameters != null)
      nrParams = parameters.size();
    parametersButton.setText(messages.getString("Parameters") + " (" + nrParams + ")");
    // Null header and footer URLs become "", which isValidURL accepts.
    headerUrl = scenario.getHeaderURL() != null ? scenario.getHeaderURL() : "";
    footerUrl = scenario.getFooterURL() != null ? scenario.getFooterURL() : "";
    
    if (openInBrowserCheckbox != null && !openInBrowserCheckbox.isDisposed()) {
      openInBrowserCheckbox.setSelection(scenario.isOpenInBrowser());
      // Prompt is the inverse of Save As, so exactly one file radio is selected.
      promptForFileRadio.setSelection(!scenario.isSaveAs());
      saveAsRadio.setSelection(scenario.isSaveAs());
      if (scenario.getSaveAsResource() != null) {
        outputFileField.setPath(scenario.getSaveAsResource());
      } else {
        outputFileField.setPath("");
      }
      otherLocationRadio.setSelection(scenario.isOpenOtherLocationInBrowser());
      // Saved-file is the inverse of other-location in the same way.
      savedFileRadio.setSelection(!scenario.isOpenOtherLocationInBrowser());
      otherLocationField.setUrl(scenario.getLocationToOpenInBrowserURL() == null ? "" : scenario.getLocationToOpenInBrowserURL());
    }
    openInEditorCheckbox.setSelection(scenario.isOpenInEditor());

    // Final pass: file controls first, then URL fields, and the output controls last, so the
    // sequence option wins over the other rules.
    updateSaveControls();
    updateUrlFieldsEnabled();
    updateOutputControls();
  }
  
  /**
   * Set new scenario flag.
   * 
   * @param newScenario <code>true</code> for a new scenario.
   */
  public void setNewScenario(boolean newScenario) {
    // Read by configureShell and getTitleKey, so it must be set before the dialog is opened.
    this.newScenario = newScenario;
  }

  /**
   * @see com.valtevik.editor.swtutil.BaseDialog#getTitleKey()
   */
  @Override
  protected String getTitleKey() {
    // Returns the same key that configureShell uses for the shell text.
    return newScenario ? "New_scenario" : "Edit_scenario";
  }
  
  /**
   * @see com.valtevik.editor.swtutil.BaseDialog#getHelpPageID()
   */
  @Override
  public String getHelpPageID() {
    // Help page shown by the base dialog for this dialog.
    return "edit-scenario-dialog";
  }

  /**
   * Document types are ignored by this editor.
   */
  @Override
  public void setDocumentType(DocumentTypePO docType) { }

  /**
   * There is no state to reset; the widgets are rebuilt whenever the dialog area is created.
   */
  @Override
  public void resetState() { }

  @Override
  public byte getDialogResult() {
    // Always 0; callers read the result from the dialog's return code and the updated scenario.
    return 0;
  }

    
  /**
   * Sets a resolver for the variables (if any). 
   */
  public void setVariablesResolver(EditorVariableContext variablesResolver) {
    // Must be set before the dialog area is built, because the URL fields receive the resolver
    // when they are created, and their numeric argument depends on whether it is null.
    this.variablesResolver = variablesResolver;
  }
}
