/*
 * An SWT dialog that edits a ChemistryScenario, which turns XML plus CSS into PDF, and lets the
 * host scenario framework drive it through the ScenarioEditor setters. The host must call
 * setScenario, setScenarioManager and, where wanted, setVariableResolver, setBaseUrl and
 * setNewScenario before the dialog opens, because building the widgets reads the scenario, the
 * resolver and the title flag. createDialogArea builds a name field and two tabs, then copies the
 * scenario into the widgets through updateFromScenario. On OK, the input is validated and the name
 * is registered with the scenario manager. Only after both succeed does saveToScenario write the
 * widget values back into the same scenario object, which the host shares.
 */
package com.valtevik.editor.editors.chemistry;

import com.valtevik.editor.EditorPlugin;
import com.valtevik.editor.editors.ContentTypeIds;
import com.valtevik.editor.editors.xml.UrlChooserField;
import com.valtevik.editor.swtutil.ActionButton;
import com.valtevik.editor.swtutil.BaseDialog;
import com.valtevik.editor.swtutil.ExtendedTabFolder;
import com.valtevik.editor.swtutil.ExtensionAppender;
import com.valtevik.editor.swtutil.FileSaveChooser;
import com.valtevik.editor.swtutil.SwtUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.content.IContentType;
import org.eclipse.core.runtime.content.IContentTypeManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.basic.util.PlatformDetector;
import ro.sync.exml.editor.persistance.DocumentTypePO;
import ro.sync.exml.editor.scenario.ScenarioInfo;
import ro.sync.exml.editor.scenario.ScenarioManager;
import ro.sync.exml.editor.xmleditor.transform.Scenario;
import ro.sync.exml.editor.xmleditor.transform.chemistry.ChemistryScenario;
import ro.sync.exml.editor.xmleditor.transform.ScenarioEditor;
import ro.sync.exml.ErrorMessenger;
import ro.sync.util.editorvars.EditorVariables;
import ro.sync.util.editorvars.EditorVariableContext;

/**
 * Dialogul pentru scenariul de transformare Chemistry: XML + CSS → PDF.
 * Implementeaza ScenarioEditor pentru integrarea cu Oxygen.
 */
public class ChemistryScenarioDialog extends BaseDialog implements ScenarioEditor {
    /**
     * Logger.
     */
    private static final Logger LOG = LoggerFactory.getLogger(ChemistryScenarioDialog.class);

    /**
     * Both option links turn this into a page ID. They pass it both as the page to open and as the
     * only page listed, so the preference dialog shows just that page.
     */
    private static final String PROCESSORS_PAGE_ID = "CSSBasedProcessorsPage";

    /**
     * Chooses the title key. It must be set before the shell is configured, since configureShell
     * reads it through getTitleKey.
     */
    private boolean newScenario;
    /**
     * Optional. When it is null, the URL choosers get 1 instead of 35, and resolveUrl skips the
     * variable expansion step that runs on the UI thread.
     */
    private EditorVariableContext variableResolver;
    private ChemistryScenario scenario;
    /**
     * The type given to the ScenarioInfo that is registered on OK. setScenario replaces this
     * default with the scenario's own type.
     */
    private String scenarioType = "XML_CHEMISTRY";
    /**
     * Must be set before OK is pressed, because okPressed calls it to register the scenario name.
     */
    private ScenarioManager scenarioManager;
    /**
     * The base that resolveUrl resolves relative XML locations against, and the base directory it
     * passes to editor variable expansion.
     */
    private URL baseUrl;

    /**
     * The widgets below stay null until createDialogArea runs, which is why updateFromScenario
     * checks most of them before use.
     */
    private Text nameField;
    private UrlChooserField xmlUrlChooser;
    private UrlChooserField cssUrlChooser;
    private Button useFrameworkCssCheckbox;
    private FileSaveChooser outputFileChooser;
    private Button openInBrowserCheckbox;
    private Button dumpAnnotatedXmlCheckbox;
    private Button dumpFoCheckbox;

    /**
     * Constructor.
     */
    public ChemistryScenarioDialog(Shell parentShell) {
        super(parentShell, false, true);
    }

    @Override
    protected String getTitleKey() {
        // A new scenario gets the "New_scenario" title, and an edited one gets the XML to PDF edit
        // title.
        return newScenario ? "New_scenario" : "Edit_XML_TO_PDF_Scenario";
    }

    @Override
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        shell.setText(messages.getString(getTitleKey()));
    }

    @Override
    protected void okPressed() {
        // The trimmed name is written back into the field so that saveToScenario, which reads the
        // field again, stores it. For example, " Report " becomes "Report".
        String scenarioName = nameField.getText().trim();
        nameField.setText(scenarioName);

        // Validation runs before the name checks, so a missing XML input or output file is
        // reported first. Any failure keeps the dialog open.
        if(validateInput()) {
            if(scenarioName.length() > 0) {
                // Registration fails when the manager already holds this name and type. The
                // scenario is saved only after registration succeeds, so a rejected name leaves
                // the scenario object untouched.
                boolean added = scenarioManager.addScenario(new ScenarioInfo(scenarioName, scenarioType, (byte) 1));
                if(added) {
                    saveToScenario();
                    super.okPressed();
                } else {
                    // Scenario with this name and type already exists.
                    SwtUtil.showError(getShell(), messages.getString("Scenario_name_already_in_use"));
                }
            } else {
                // No name specified.
                SwtUtil.showError(getShell(), messages.getString("Empty_scenario_name_not_allowed"));
            }
        }
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite c = (Composite) super.createDialogArea(parent);
        c.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));

        // === Scenario group ===
        Group scenarioGroup = SwtUtil.createGroup(c, 16, 2);
        // The same 520 (macOS) and 400 width hints are used for the URL choosers, so the group and
        // the choosers line up.
        GridData scg = new GridData(SWT.FILL, SWT.NONE, true, false);
        if (PlatformDetector.isMacOS()) {
            scg.widthHint = 520;
        } else {
            scg.widthHint = 400;
        }
        scenarioGroup.setLayoutData(scg);
        scenarioGroup.setText(messages.getString("Scenario"));

        SwtUtil.createLabel(scenarioGroup, messages.getString("Name"));

        nameField = SwtUtil.createText(scenarioGroup);
        nameField.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
        // This dereferences the scenario, so setScenario must have been called before the dialog
        // area is built.
        nameField.setText(scenario.getName());

        // === Tab-uri ===
        ExtendedTabFolder tabFolder = new ExtendedTabFolder(c, 0);

        // The CSS tab is added first and so has index 0, which the setSelection call below
        // selects. The Output tab has index 1.
        CTabItem cssTab = new CTabItem(tabFolder, SWT.NONE);
        cssTab.setText("CSS");
        cssTab.setControl(createCssTab(tabFolder));

        CTabItem outputTab = new CTabItem(tabFolder, SWT.NONE);
        outputTab.setText(messages.getString("Output"));
        outputTab.setControl(createOutputTab(tabFolder));

        tabFolder.setSelection(0);

        // This must run after both tabs are built, because it writes to the output chooser and the
        // debug checkboxes without null checks.
        updateFromScenario();
        return c;
    }

    /**
     * Creeaza tab-ul CSS: sectiuni pentru XML URL si CSS URL.
     */
    private Control createCssTab(Composite parent) {
        // This sets layout data on the tab folder itself. createOutputTab sets the same data
        // again.
        parent.setLayoutData(new GridData(GridData.CENTER, SWT.NONE, true, false));
        Composite c = SwtUtil.createComposite(parent, 1, 0);
        c.setLayoutData(new GridData(GridData.CENTER, SWT.NONE, true, false));
        // A two-column grid with a label on the left and a chooser on the right. Full-width rows
        // below therefore use horizontalSpan 2.
        Composite cssGroup = SwtUtil.createComposite(c, 2, 0);

        // XML URL chooser
        createXmlUrlSection(cssGroup);

        // CSS URL chooser
        createCssUrlSection(cssGroup);

        // Framework CSSs checkbox.
        GridData gd = new GridData(SWT.FILL, SWT.NONE, true, false);
        gd.horizontalSpan = 2;
        // The checkbox value is stored through setShouldUseFrameworkCSSs in saveToScenario.
        useFrameworkCssCheckbox = SwtUtil.createCheckBox(cssGroup, messages.getString("Apply_stylesheets_set_in_framework"));
        useFrameworkCssCheckbox.setToolTipText(messages.getString("Apply_stylesheets_set_in_framework_tooltip"));
        useFrameworkCssCheckbox.setLayoutData(gd);

        // Explanation label
        GridData gd2 = new GridData(SWT.FILL, SWT.NONE, true, false);
        gd2.horizontalSpan = 2;
        Label xmlExpLabel = SwtUtil.createLabel(cssGroup, messages.getString("Is_used_xml_stylesheet_declaration"));
        xmlExpLabel.setLayoutData(gd2);

        // Processor options link
        Label processorOptions = new ActionButton(cssGroup, messages.getString("Processor_options")) {
            @Override
            protected void performAction() {
                // Opens the processors preference page on this dialog's shell. No extra data is
                // passed to the page.
                PreferencesUtil.createPreferenceDialogOn(
                        getShell(),
                        EditorPlugin.computePreferencesPageID(PROCESSORS_PAGE_ID),
                        new String[] { EditorPlugin.computePreferencesPageID(PROCESSORS_PAGE_ID) },
                        null).open();
            }
        };
        GridData procOptsData = new GridData(SWT.LEFT, SWT.NONE, true, false);
        procOptsData.horizontalSpan = 2;
        processorOptions.setLayoutData(procOptsData);

        return c;
    }

    /**
     * Sectiunea URL XML.
     */
    private void createXmlUrlSection(Composite parent) {
        SwtUtil.createLabel(parent, "XML URL: ");

        IContentTypeManager contentTypeManager = Platform.getContentTypeManager();
        // A LinkedHashSet keeps insertion order and drops duplicates, so "*.xml" stays first and
        // "*" stays last. For example, content types that declare "xml" and "xsl" give "*.xml",
        // "*.xsl", "*".
        Set<String> xmlFileSpecs = new LinkedHashSet<String>();
        xmlFileSpecs.add("*.xml");
        // Without a content type manager, the filters are only "*.xml" and "*".
        if (contentTypeManager != null) {
            String[] contentTypeIds = ContentTypeIds.CONTENT_TYPE_IDS;
            for (int i = 0; i < contentTypeIds.length; i++) {
                IContentType contentType = contentTypeManager.getContentType(contentTypeIds[i]);
                // Unknown content type IDs, and types with no extension specs, add no filters.
                if (contentType != null) {
                    String[] fileSpecs = contentType.getFileSpecs(IContentType.FILE_EXTENSION_SPEC);
                    if (fileSpecs != null && fileSpecs.length > 0) {
                        for (int j = 0; j < fileSpecs.length; j++) {
                            xmlFileSpecs.add("*." + fileSpecs[j]);
                        }
                    }
                }
            }
        }
        xmlFileSpecs.add("*");
        // The chooser receives 35 when a variable resolver is present, otherwise 1.
        xmlUrlChooser = new UrlChooserField(parent, null, xmlFileSpecs.toArray(new String[0]),
                variableResolver != null ? 35 : 1,
                variableResolver);
        xmlUrlChooser.setToolTipText(messages.getString("Apply_transform_XML_tooltip") + "\n"
                + messages.getString("Edit_scenario_explain_tooltip"));

        GridData gd = new GridData(SWT.FILL, SWT.NONE, true, false);
        if (PlatformDetector.isMacOS()) {
            gd.widthHint = 520;
        } else {
            gd.widthHint = 400;
        }
        xmlUrlChooser.setLayoutData(gd);
    }

    /**
     * Sectiunea URL CSS.
     */
    private void createCssUrlSection(Composite parent) {
        SwtUtil.createLabel(parent, "CSS URL: ");
        // CSS filters are fixed, and the chooser takes the same resolver-dependent 35 or 1 as the
        // XML chooser.
        cssUrlChooser = new UrlChooserField(parent, null, new String[] { "*.css", "*" },
                variableResolver != null ? 35 : 1,
                variableResolver);
        cssUrlChooser.setToolTipText(messages.getString("Apply_transform_CSS_tooltip") + "\n"
                + messages.getString("Edit_scenario_explain_tooltip"));

        GridData gd = new GridData(SWT.FILL, SWT.NONE, true, false);
        if (PlatformDetector.isMacOS()) {
            gd.widthHint = 520;
        } else {
            gd.widthHint = 400;
        }
        cssUrlChooser.setLayoutData(gd);
    }

    /**
     * Creeaza tab-ul Output: fisier output, deschidere in aplicatia sistemului, debugging.
     */
    private Control createOutputTab(Composite parent) {
        parent.setLayoutData(new GridData(GridData.CENTER, SWT.NONE, true, false));
        Composite c = SwtUtil.createComposite(parent, 1, 0);
        c.setLayoutData(new GridData(GridData.CENTER, SWT.NONE, true, false));

        // Output file group
        Group outputFileGroup = SwtUtil.createGroup(c, 0, 1);
        // A single-column group that stacks the save-as row above the open-in-application row.
        outputFileGroup.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
        outputFileGroup.setText(messages.getString("Output_file"));

        Composite ofContainer = new Composite(outputFileGroup, 0);
        GridLayout gl = new GridLayout(2, false);
        gl.marginHeight = 0;
        gl.marginWidth = 0;
        ofContainer.setLayout(gl);
        ofContainer.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));

        SwtUtil.createLabel(ofContainer, messages.getString("File_Save_As"));

        // The chooser calls this appender to add an extension to the chosen path.
        outputFileChooser = new FileSaveChooser(2, ofContainer, new ExtensionAppender() {
            @Override
            public String appendExtension(String path) {
                String extension = "pdf";
                String fullName = path;
                // ".pdf" is appended only when the file name contains no dot. For example, "report"
                // becomes "report.pdf", while "report.txt" is returned unchanged.
                if (path.lastIndexOf('.') <= Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'))) {
                    fullName += "." + extension;
                }
                return fullName;
            }
        },
                new String[] { "*.pdf", "*" }, true, true, 3);
        outputFileChooser.setToolTipText(messages.getString("Save_result_in_tooltip"));
        outputFileChooser.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));

        // Open in browser / system application
        Composite browserContainer = new Composite(outputFileGroup, 0);
        // Uses the same two-column, zero-margin layout object as the save-as row.
        browserContainer.setLayout(gl);
        browserContainer.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
        openInBrowserCheckbox = SwtUtil.createCheckBox(browserContainer, messages.getString("Open_in_system_application"));
        openInBrowserCheckbox.setToolTipText(messages.getString("Check_open_in_system_application_tooltip"));

        // Debugging group
        Group debugGroup = new Group(c, 0);
        debugGroup.setLayout(new GridLayout(1, false));
        debugGroup.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
        debugGroup.setText(messages.getString("Debugging"));

        // The state of both debug checkboxes is copied into the scenario by saveToScenario.
        dumpAnnotatedXmlCheckbox = SwtUtil.createCheckBox(debugGroup, messages.getString("dump_intermediate_annotated_xml"));
        dumpAnnotatedXmlCheckbox.setToolTipText(messages.getString("Check_dump_XML_tooltip"));

        dumpFoCheckbox = SwtUtil.createCheckBox(debugGroup, messages.getString("dump_fo_file"));
        dumpFoCheckbox.setToolTipText(messages.getString("Check_dump_FO_tooltip"));

        // Console options link
        Label consoleOptions = new ActionButton(c, messages.getString("Console_options")) {
            @Override
            protected void performAction() {
                // Opens the same processors preference page as the "Processor options" link on the
                // CSS tab.
                PreferencesUtil.createPreferenceDialogOn(
                        getShell(),
                        EditorPlugin.computePreferencesPageID(PROCESSORS_PAGE_ID),
                        new String[] { EditorPlugin.computePreferencesPageID(PROCESSORS_PAGE_ID) },
                        null).open();
            }
        };
        GridData consoleLink = new GridData(SWT.LEFT, SWT.NONE, true, false);
        consoleOptions.setLayoutData(consoleLink);

        return c;
    }

    /**
     * Populate the fields from scenario.
     */
    private void updateFromScenario() {
        // The guard avoids building the log string when debug logging is off.
        if (LOG.isDebugEnabled()) {
            LOG.debug("Setting: " + scenario);
        }

        // With no scenario, the widgets keep their defaults.
        if (this.scenario != null) {
            if(nameField != null && !nameField.isDisposed()) {
                nameField.setText(this.scenario.getName());
            }

            ChemistryScenario data = scenario;

            if(xmlUrlChooser != null && !xmlUrlChooser.isDisposed()) {
                // A null XML or CSS URL is shown as empty text, not left at whatever the chooser
                // held before.
                if(this.scenario.getInputXMLURL() != null) {
                    xmlUrlChooser.setUrl(this.scenario.getInputXMLURL());
                } else {
                    xmlUrlChooser.setUrl("");
                }
            }

            if(cssUrlChooser != null && !cssUrlChooser.isDisposed()) {
                if(data.getInputCSSURL() != null) {
                    cssUrlChooser.setUrl(data.getInputCSSURL());
                } else {
                    cssUrlChooser.setUrl("");
                }
            }

            if(useFrameworkCssCheckbox != null && !useFrameworkCssCheckbox.isDisposed() ) {
                useFrameworkCssCheckbox.setSelection(this.scenario.shouldUseFrameworkCSSs());
            }

            // A null output system ID shows as an empty path. Validation will then reject OK until
            // a path is entered.
            String outputSystemId = data.getOutputSystemId();
            if(outputSystemId != null) {
                outputFileChooser.setPath(outputSystemId);
            } else {
                outputFileChooser.setPath("");
            }

            if(openInBrowserCheckbox != null && !openInBrowserCheckbox.isDisposed()) {
                openInBrowserCheckbox.setSelection(this.scenario.isOpenInBrowser());
            }

            // Both debug flags are copied straight from the scenario.
            dumpFoCheckbox.setSelection(data.shouldDumpFOFile());
            dumpAnnotatedXmlCheckbox.setSelection(data.shouldDumpAnnotatedXML());
        }
    }

    /**
     * Update the scenario from editor fields.
     */
    private void saveToScenario() {
        // The field already holds the trimmed name written by okPressed.
        scenario.setName(nameField.getText());

        ChemistryScenario d = scenario;

        d.setInputXMLURL(xmlUrlChooser.getUrl());
        d.setInputCSSURL(cssUrlChooser.getUrl());
        d.setShouldUseFrameworkCSSs(useFrameworkCssCheckbox.getSelection());

        // Fixed transformer, no selection available
        d.setXslTransformer("CHEMISTRY");
        d.setUseXSLTInput(false);

        // The trimmed path is used both as the output location and as the location to open. For
        // example, " out/r.pdf " is stored as "out/r.pdf" in both, so the opened file is the one
        // written.
        String outputFileName = outputFileChooser.getPath().trim();
        d.setOutputSystemId(outputFileName);

        d.setLocationToOpenInBrowserURL(outputFileName);

        // Only the flag is stored here. What gets opened comes from the location set just above.
        this.scenario.setOpenInBrowser(openInBrowserCheckbox.getSelection());

        d.setShouldDumpAnnotatedXML(dumpAnnotatedXmlCheckbox.getSelection());
        d.setShouldDumpFOFile(dumpFoCheckbox.getSelection());

        if (LOG.isDebugEnabled()) {
            LOG.debug("Getting: " + scenario);
        }
    }

    @Override
    public String getHelpPageID() {
        // A fixed ID for this dialog's help page.
        return "chemistry-transformation";
    }

    // ==================== ScenarioEditor implementation ====================

    @Override
    public void setBaseUrl(URL url) {
        this.baseUrl = url;
    }

    /**
     * The document type is ignored.
     */
    @Override
    public void setDocumentType(DocumentTypePO documentType) {
        // The dialog doesn't depend on document type.
    }

    @Override
    public void setVariableResolver(EditorVariableContext editorVariableContext) {
        this.variableResolver = editorVariableContext;
    }

    @Override
    public void setScenarioManager(ScenarioManager scenarioStorageManager) {
        this.scenarioManager = scenarioStorageManager;
    }

    /**
     * The supported types are ignored.
     */
    @Override
    public void setSupportedTypes(List<String> supportedXmlTypes) {
        // Not used by this dialog.
    }

    @Override
    public void setScenario(Scenario scenario) {
        // A scenario of any other class throws ClassCastException here, before scenarioType is
        // updated.
        this.scenario = (ChemistryScenario) scenario;
        // Copying the type makes the ScenarioInfo registered on OK carry this scenario's type, not
        // the default.
        scenarioType = scenario.getType();
    }

    @Override
    public void setNewScenario(boolean newScenario) {
        this.newScenario = newScenario;
    }

    /**
     * The dialog keeps no extra state to clear.
     */
    @Override
    public void reset() {
        // Nothing to do.
    }

    /**
     * Always 0.
     */
    @Override
    public byte getFlags() {
        // No flags
        return 0;
    }

    // ==================== Validation ====================

    private boolean validateInput() {
        // Rejects an XML input that resolveUrl cannot turn into a URL, such as an empty or
        // unparsable value.
        if (resolveUrl(xmlUrlChooser.getUrl()) == null) {
            final String requiredInput = messages.getString("Apply_Chemistry_XML_input_required");
            if (requiredInput != null) {
                ErrorMessenger.getInstance().showErrorMessage(requiredInput);
                return false;
            }
        }
        // An empty output path blocks OK. The path is trimmed later, in saveToScenario.
        if (outputFileChooser.getPath().length() == 0) {
            ErrorMessenger.getInstance().showErrorMessage(messages.getString("No_output_file_specified"));
            return false;
        }
        return true;
    }

    /**
     * Resolve the given URL against the base URL, expanding editor variables.
     */
    private URL resolveUrl(String oldUrl) {
        // Returns null for null or blank input, or when the text cannot be made into a URL even
        // after expansion and resolution against baseUrl.
        URL result = null;

        if (oldUrl != null) {
            try {
                // An absolute URL such as "file:/work/in.xml" is used as is, with no variable
                // expansion.
                result = new URL(oldUrl);
            } catch (final MalformedURLException e1) {
                String urlString = oldUrl;

                // Blank text skips expansion and resolution entirely, so the result stays null.
                if (!urlString.trim().equals("")) {
                    try {
                        // Expand editor vars if needed
                        final String[] c = new String[1];
                        c[0] = urlString;

                        if (variableResolver != null) {
                            // The resolver's expansion runs synchronously through
                            // SwtUtil.syncExec, so the expanded text is in c[0] before the next
                            // step reads it.
                            SwtUtil.syncExec(new Runnable() {
                                @Override
                                public void run() {
                                    c[0] = variableResolver.resolve(c[0], EditorVariables.ResolutionMode.DEFAULT);
                                }
                            });
                        }

                        final String baseDir = baseUrl != null ? baseUrl.toString() : null;
                        // A second expansion pass runs whether or not a resolver is set, using the
                        // base URL's string as the base directory.
                        c[0] = EditorVariables.expandEditorVariables(c[0], baseDir);

                        // Relative text is resolved against baseUrl. For example, a base of
                        // "file:/work/proj/" and the text "docs/in.xml" give
                        // "file:/work/proj/docs/in.xml".
                        result = new URL(baseUrl, c[0]);
                    } catch (final MalformedURLException e2) {
                        if (LOG.isDebugEnabled()) {
                            LOG.debug(e2.toString(), e2);
                        }
                    }
                }
            }
        }

        return result;
    }
}
