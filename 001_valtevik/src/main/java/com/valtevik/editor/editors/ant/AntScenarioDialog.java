/*
 * Edits an Ant scenario object in a dialog with a name field and three tabs. The Options tab holds
 * the working directory, build file, target, extra Ant and JVM arguments, Ant and Java home, and
 * libraries; the other tabs are Parameters and Output. Before the dialog opens, the caller
 * supplies the scenario, the name registry, the editor-variable resolver and the new/edit flag
 * through setters. createDialogArea then builds every widget and loadScenario copies the
 * scenario's values into them. Nothing is written back until OK is pressed with a non-empty,
 * unused name; saveScenario then overwrites the same scenario object in place, so cancelling
 * leaves it untouched. The three icons are created with the instance and disposed in close.
 */
package com.valtevik.editor.editors.ant;

import com.valtevik.editor.editors.ant.parameters.AntParametersEditor;
import com.valtevik.editor.editors.xml.transform.LibrariesDialog;
import com.valtevik.editor.swtutil.BaseDialog;
import com.valtevik.editor.swtutil.ExtendedTabFolder;
import com.valtevik.editor.swtutil.FileSaveDialog;
import com.valtevik.editor.swtutil.Icons;
import com.valtevik.editor.swtutil.ResourceSaveDialog;
import com.valtevik.editor.swtutil.SwtUtil;
import com.valtevik.editor.util.VariableInserter;

import java.io.File;
import java.net.URL;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.basic.util.PlatformDetector;
import ro.sync.exml.editor.persistance.DocumentTypePO;
import ro.sync.exml.editor.scenario.ScenarioInfo;
import ro.sync.exml.editor.scenario.ScenarioManager;
import ro.sync.exml.editor.xmleditor.transform.Scenario;
import ro.sync.exml.editor.xmleditor.transform.ScenarioEditor;
import ro.sync.exml.editor.xmleditor.transform.ant.ANTScenario;
import ro.sync.exml.editor.xmleditor.transform.ant.parameter.ANTParameter;
import ro.sync.options.SerializableList;
import ro.sync.util.editorvars.EditorVariableContext;
import ro.sync.util.editorvars.EditorVariables;
import ro.sync.xml.transformer.defaults.TransformerDefaults;

/**
 * Of the ScenarioEditor setters, only setScenario, setScenarioNameRegistry,
 * setEditorVariablesResolver and setNewScenario keep state. The base URL, extension list and
 * document type are accepted and ignored, and clearState does nothing.
 */
public class AntScenarioDialog extends BaseDialog implements ScenarioEditor {
	
	private static final Logger LOG = LoggerFactory.getLogger(AntScenarioDialog.class.getName());

	/**
	 * The images are allocated when the instance is constructed and are shared by every browse and
	 * variables tool item the tabs create; close disposes all three.
	 */
	private Image openIcon = Icons.OPEN.createImage();
	private Image folderIcon = Icons.FOLDER.createImage();
	private Image variablesIcon = Icons.VARIABLES.createImage();

	private Text nameText;

	private ScenarioManager scenarioNameRegistry;

	/**
	 * Defaults to the Ant type, but loadScenario replaces it with the scenario's own type.
	 * saveScenario writes it back, and okPressed passes it to the name registry check.
	 */
	private String scenarioType = "ANT"; //$NON-NLS-1$

	private Button openInBrowserButton;

	private Text openLocationText;

	private Button openInEditorButton;

	private Button librariesButton;

	/**
	 * The object being edited, set through setScenario. It must be set before the dialog area is
	 * built, because createOptionsTab and loadScenario dereference it without a null check.
	 * saveScenario mutates and returns this same instance rather than a new one.
	 */
	private ANTScenario scenario;

	private ToolItem openBrowseItem;

	private Text workingDirText;

	private Text buildFilePathText;

	private Text buildTargetText;

	private Text additionalArgsText;

	private Text jvmArgsText;

	private ExtendedTabFolder tabFolder = null;

	private Button defaultAntHomeButton;

	private Button customAntHomeButton;

	private Text customAntHomeText;

	private ToolItem customAntHomeBrowseItem;

	private Button defaultJavaHomeButton;

	private Button customJavaHomeButton;

	private Text customJavaHomeText;

	private AntParametersEditor antParametersEditor;

	private ToolItem customJavaHomeBrowseItem;

	/**
	 * Working copy of the library entries. createOptionsTab seeds it from the scenario, the
	 * Libraries dialog replaces it on OK, and saveScenario stores it back into the scenario.
	 */
	private String[] extensions = new String[0];

	private Button showConsoleOnFailButton;

	private Button alwaysShowConsoleButton;

	/**
	 * Read only by configureShell to choose the window title, so setNewScenario has to be called
	 * before the shell is created.
	 */
	private boolean newScenario;

	/**
	 * Optional context for editor variables. When it is null, browse results are made
	 * framework-relative through EditorVariables and the variables menu receives a different type
	 * code. The parameters editor captures it once at creation; the browse, variables and
	 * libraries listeners read the field again at every click.
	 */
	private EditorVariableContext editorVariablesResolver;

	public AntScenarioDialog(Shell parent) {
		super(parent, true, true);
	}

	@Override
	public void setBaseUrl(URL baseUrl) {
	}

	@Override
	public void setScenario(Scenario scenario) {
		// The cast requires an ANTScenario; passing any other Scenario subtype fails here with a
		// ClassCastException.
		this.scenario = (ANTScenario) scenario;
	}

	@Override
	public void setScenarioNameRegistry(ScenarioManager scenarioNameRegistry) {
		this.scenarioNameRegistry = scenarioNameRegistry;
	}

	@Override
	public void setExtensionList(List<String> extensionList) {
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		// The title key is chosen from newScenario at the moment the shell is configured; changing
		// the flag later does not retitle the window.
		shell.setText(messages.getString(newScenario ? "New_scenario" : "Edit_ANT_Scenario"));
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);

		// Scenario properties group
		Group scenarioPropertiesGroup = SwtUtil.createGroup(container, SWT.SHADOW_ETCHED_IN, 2);
		GridData gd = new GridData(SWT.FILL, SWT.NONE, true, false);
		// The scenario group, and with it the dialog, gets a wider preferred width on macOS than
		// on other platforms.
		gd.widthHint = PlatformDetector.isMacOS() ? 520 : 400;
		scenarioPropertiesGroup.setLayoutData(gd);
		scenarioPropertiesGroup.setText(messages.getString("Scenario"));

		SwtUtil.createLabel(scenarioPropertiesGroup, messages.getString("Name"));

		nameText = SwtUtil.createText(scenarioPropertiesGroup);
		nameText.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));

		tabFolder = new ExtendedTabFolder(container, SWT.NONE);
		tabFolder.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		// 'Options' tab
		CTabItem optionsTabItem = new CTabItem(tabFolder, SWT.NONE);
		optionsTabItem.setText(messages.getString("Options"));
		// The three tab builders must all run before loadScenario, because they create every
		// widget that loadScenario fills, including the libraries button and the parameters
		// editor.
		optionsTabItem.setControl(createOptionsTab(tabFolder));

		// 'Parameters' tab
		CTabItem parametersTabItem = new CTabItem(tabFolder, SWT.NONE);
		parametersTabItem.setText(messages.getString("Parameters"));
		parametersTabItem.setControl(createParametersTab(tabFolder));

		// 'Output' tab
		CTabItem outputTabItem = new CTabItem(tabFolder, SWT.NONE);
		outputTabItem.setText(messages.getString("Output"));
		outputTabItem.setControl(createOutputTab(tabFolder));

		// Select first tab
		tabFolder.setSelection(0);

		// Runs last so that every field already exists; loading earlier would dereference widgets
		// that are still null.
		loadScenario();

		return container;
	}

	/**
	 * Create the parameters tab
	 * 
	 * @param parent Parent composite.
	 * 
	 * @return The created parameters tab.
	 */
	private Composite createParametersTab(Composite parent) {
		Composite parametersTab = SwtUtil.createComposite(parent, 1, SWT.NONE);
		parametersTab.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		// The resolver is passed by value at this moment, so setEditorVariablesResolver must be
		// called before the dialog area is built for the parameters editor to use it.
		antParametersEditor = new AntParametersEditor(parametersTab, true, editorVariablesResolver) {
			@Override
			protected ANTParameter createParameter(String name, String value, String type, int usage,
					boolean builtin) {
				// The builtin flag is discarded: every parameter the editor creates is rebuilt
				// from name, value, type and usage only.
				return new ANTParameter(name, value, type, usage);
			}

			@Override
			protected boolean isNameEditable() {
				// Parameter names cannot be changed from this editor.
				return false;
			}
		};
		antParametersEditor.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		return parametersTab;
	}

	/**
	 * Create the options tab
	 * 
	 * @param parent Parent composite.
	 * 
	 * @return The created options tab.
	 */
	private Composite createOptionsTab(Composite parent) {
		Composite optionsTab = SwtUtil.createComposite(parent, 1, SWT.NONE);
		optionsTab.setLayoutData(new GridData(SWT.CENTER, SWT.NONE, true, false));

		/*
		 * Working directory
		 */
		Composite pairComposite = SwtUtil.createComposite(optionsTab, 3, SWT.NONE);
		pairComposite.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));

		SwtUtil.createLabel(pairComposite, messages.getString("Working_directory") + ": ");

		workingDirText = SwtUtil.createSizedText(pairComposite, 250, SWT.DEFAULT);
		workingDirText.setToolTipText(messages.getString("Working_directory_explanation"));

		ToolBar varsToolBar = new ToolBar(pairComposite, SWT.FLAT | SWT.HORIZONTAL);
		// The working directory is a file path, so the variables menu is built with the file flag
		// set.
		createVariablesButton(varsToolBar, workingDirText, true);

		ToolItem folderItem = new ToolItem(varsToolBar, SWT.PUSH);
		folderItem.setImage(folderIcon);
		folderItem.setToolTipText(messages.getString("Browse_for_local_file"));

		/*
		 * Add the selection listener.
		 */
		ResourceSaveDialog dialog = new ResourceSaveDialog(4, false, workingDirText, new String[] { "*" },
				SWT.OPEN) {
			@Override
			protected String makeRelative(String absoluteFileURL){
				String toReturn = null;
				if (editorVariablesResolver != null) {
					toReturn = editorVariablesResolver.makeRelative(absoluteFileURL);
				} else {
					toReturn = EditorVariables
							.makeFileRelative2Frameworks(absoluteFileURL);
				}
				return toReturn;
			}
		};
		folderItem.addSelectionListener(dialog);
		
		// Workspace button
		ToolItem workspaceBrowse = new ToolItem(varsToolBar, SWT.PUSH);
		workspaceBrowse.setImage(openIcon);
		workspaceBrowse.setToolTipText(messages.getString("Browse") + " workspace");

		workspaceBrowse.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				FileSaveDialog wfDialog = new FileSaveDialog(getShell(), new String[] { "*" }, 2,
						SWT.OPEN, true);
				int open = wfDialog.open();
				if (open == Dialog.OK) {
					try {
						// Only the first selected resource is used; its workspace location is
						// converted to a local java.io.File before taking the absolute path.
						File fileToOpen = wfDialog.getSelectedResources()[0].getLocation().toFile();
						String selectedFileString = fileToOpen.getAbsolutePath();
						// The workspace branch always makes the path framework-relative through
						// EditorVariables, whatever the resolver.
						workingDirText.setText(EditorVariables.makeFileRelative2Frameworks(selectedFileString));
					} catch (Throwable e1) {
						// The selection could not be resolved to a local file, the field is left unchanged.
					}
				}
			}
		});

		/*
		 * Ant build file path
		 */

		SwtUtil.createLabel(pairComposite, messages.getString("Build_file") + ": ");

		buildFilePathText = SwtUtil.createSizedText(pairComposite, 250, SWT.DEFAULT);
		buildFilePathText.setToolTipText(messages.getString("Build_file_explanation"));

		varsToolBar = new ToolBar(pairComposite, SWT.FLAT | SWT.HORIZONTAL);
		createVariablesButton(varsToolBar, buildFilePathText, true);

		folderItem = new ToolItem(varsToolBar, SWT.PUSH);
		folderItem.setImage(folderIcon);
		folderItem.setToolTipText(messages.getString("Browse_for_local_file"));

		/*
		 * Add the selection listener.
		 */
		dialog = new ResourceSaveDialog(2, false, buildFilePathText, new String[] { "*.xml", "*" },
				SWT.OPEN) {
			@Override
			protected String makeRelative(String absoluteFileURL){
				String toReturn = null;
				if (editorVariablesResolver != null) {
					toReturn = editorVariablesResolver.makeRelative(absoluteFileURL);
				} else {
					toReturn = EditorVariables
							.makeFileRelative2Frameworks(absoluteFileURL);
				}
				return toReturn;
			}
		};
		folderItem.addSelectionListener(dialog);
		
		// Workspace button
		workspaceBrowse = new ToolItem(varsToolBar, SWT.PUSH);
		workspaceBrowse.setImage(openIcon);
		workspaceBrowse.setToolTipText(messages.getString("Browse") + " workspace");

		workspaceBrowse.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				FileSaveDialog wfDialog = new FileSaveDialog(getShell(), new String[] { "*.xml", "*" }, 1,
						SWT.OPEN, true);
				int open = wfDialog.open();
				if (open == Dialog.OK) {
					try {
						// Takes the first selected resource only; if anything in the chain throws,
						// the catch below keeps the build file field as it was.
						File fileToOpen = wfDialog.getSelectedResources()[0].getLocation().toFile();
						String selectedFileString = fileToOpen.getAbsolutePath();
						buildFilePathText.setText(EditorVariables.makeFileRelative2Frameworks(selectedFileString));
					} catch (Throwable e1) {
						// The selection could not be resolved to a local file, the field is left unchanged.
					}
				}
			}
		});

		/*
		 * Ant build target
		 */

		SwtUtil.createLabel(pairComposite, messages.getString("Build_target") + ": ");
		buildTargetText = SwtUtil.createSizedText(pairComposite, 250, SWT.DEFAULT);
		GridData data2 = new GridData(SWT.FILL, SWT.NONE, true, false);
		// The target row has no toolbar, so its field spans the text and toolbar columns.
		data2.horizontalSpan = 2;
		buildTargetText.setLayoutData(data2);

		/*
		 * Additional Ant arguments
		 */

		SwtUtil.createLabel(pairComposite, messages.getString("Additional_ant_args") + ": ");
		additionalArgsText = SwtUtil.createSizedText(pairComposite, 250, SWT.DEFAULT);

		additionalArgsText.setToolTipText("Eg: -diagnostics -logger org.apache.tools.ant.XmlLogger -logfile buildlog.xml");
		data2 = new GridData(SWT.FILL, SWT.NONE, true, false);
		data2.horizontalSpan = 2;
		// Spans two columns for the same reason as the target field, since this row has no toolbar
		// either.
		additionalArgsText.setLayoutData(data2);

		/*
		 * Ant Home
		 */

		Group antHomeGroup = new Group(pairComposite, SWT.NONE);
		antHomeGroup.setText(messages.getString("Ant_Home"));
		GridLayout groupLayout = new GridLayout();
		// Each home group uses its own three-column grid: radio button, path text or label, browse
		// toolbar.
		groupLayout.numColumns = 3;
		groupLayout.marginWidth = 0;
		groupLayout.marginHeight = 0;
		groupLayout.marginTop = 3;
		groupLayout.marginLeft = 3;
		groupLayout.marginRight = 3;
		groupLayout.marginBottom = 3;
		groupLayout.horizontalSpacing = 5;

		antHomeGroup.setLayout(groupLayout);
		GridData groupGD = new GridData(SWT.FILL, SWT.NONE, true, false);
		groupGD.horizontalSpan = 4;
		antHomeGroup.setLayoutData(groupGD);

		defaultAntHomeButton = SwtUtil.createRadioButton(antHomeGroup, messages.getString("Default"));

		// The default Ant home comes from TransformerDefaults and is shown both as this tooltip
		// and as the bracketed label beside the radio button.
		defaultAntHomeButton.setToolTipText(TransformerDefaults.getDefaultAntHomeDir());

		defaultAntHomeButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Both the Default and the Custom listener call updateAntHomeControls, so the
				// custom field and browse item follow whichever choice is current.
				updateAntHomeControls();
			}

		});
		GridData gd1 = new GridData(SWT.NONE, SWT.NONE, false, false);
		defaultAntHomeButton.setLayoutData(gd1);

		GridData gd2 = new GridData(SWT.NONE, SWT.NONE, false, false);
		gd2.horizontalSpan = 2;

		SwtUtil.createLabel(antHomeGroup, "[" + TransformerDefaults.getDefaultAntHomeDir() + "]")
				.setLayoutData(gd2);

		customAntHomeButton = SwtUtil.createRadioButton(antHomeGroup, messages.getString("Custom"));
		customAntHomeButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				updateAntHomeControls();
			}
		});

		customAntHomeText = SwtUtil.createSizedText(antHomeGroup, 250, SWT.DEFAULT);
		GridData gd3 = new GridData(SWT.FILL, SWT.NONE, true, false);
		customAntHomeText.setLayoutData(gd3);

		ToolBar customAntHomeToolBar = new ToolBar(antHomeGroup, SWT.FLAT | SWT.HORIZONTAL);
		customAntHomeBrowseItem = new ToolItem(customAntHomeToolBar, SWT.PUSH);
		customAntHomeBrowseItem.setImage(folderIcon);
		customAntHomeBrowseItem.setToolTipText(messages.getString("Browse_for_local_directory"));

		customAntHomeBrowseItem.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				DirectoryDialog dialog = new DirectoryDialog(getShell());

				// DirectoryDialog.open returns null when the user cancels, so the field is
				// overwritten only when a directory is actually chosen.
				String dir = dialog.open();

				if (dir != null) {
					customAntHomeText.setText(dir);
				}

			}
		});

		/*
		 * Java Home
		 */

		Group javaHomeGroup = new Group(pairComposite, SWT.NONE);
		javaHomeGroup.setText(messages.getString("Java_Home"));
		groupLayout = new GridLayout();
		groupLayout.numColumns = 3;
		groupLayout.marginWidth = 0;
		groupLayout.marginHeight = 0;
		groupLayout.marginTop = 3;
		groupLayout.marginLeft = 3;
		groupLayout.marginRight = 3;
		groupLayout.marginBottom = 3;
		groupLayout.horizontalSpacing = 5;

		javaHomeGroup.setLayout(groupLayout);
		groupGD = new GridData(SWT.FILL, SWT.NONE, true, false);
		groupGD.horizontalSpan = 4;
		javaHomeGroup.setLayoutData(groupGD);

		defaultJavaHomeButton = SwtUtil.createRadioButton(javaHomeGroup, messages.getString("Default"));

		// The default Java home is the running JVM's java.home system property, shown as tooltip
		// and bracketed label.
		defaultJavaHomeButton.setToolTipText(System.getProperty("java.home")); //$NON-NLS-1$

		defaultJavaHomeButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Keeps the custom Java home text and browse item in step with the radio
				// selection, mirroring the Ant home listeners.
				updateJavaHomeControls();
			}

		});

		gd1 = new GridData(SWT.NONE, SWT.NONE, false, false);
		defaultJavaHomeButton.setLayoutData(gd1);

		gd2 = new GridData(SWT.NONE, SWT.NONE, false, false);
		gd2.horizontalSpan = 2;

		SwtUtil.createLabel(javaHomeGroup, "[" + System.getProperty("java.home") + "]").setLayoutData(gd2); //$NON-NLS-1$ //$NON-NLS-2$

		customJavaHomeButton = SwtUtil.createRadioButton(javaHomeGroup, messages.getString("Custom"));
		customJavaHomeButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				updateJavaHomeControls();
			}
		});

		customJavaHomeText = SwtUtil.createSizedText(javaHomeGroup, 250, SWT.DEFAULT);
		gd3 = new GridData(SWT.FILL, SWT.NONE, true, false);
		customJavaHomeText.setLayoutData(gd3);

		ToolBar customJavaHomeToolBar = new ToolBar(javaHomeGroup, SWT.FLAT | SWT.HORIZONTAL);
		customJavaHomeBrowseItem = new ToolItem(customJavaHomeToolBar, SWT.PUSH);
		customJavaHomeBrowseItem.setImage(folderIcon);
		customJavaHomeBrowseItem.setToolTipText(messages.getString("Browse_for_local_directory"));

		customJavaHomeBrowseItem.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				DirectoryDialog dialog = new DirectoryDialog(getShell());

				String dir = dialog.open();

				if (dir != null) {
					// As with Ant home, a cancelled directory chooser leaves the custom Java home
					// text unchanged.
					customJavaHomeText.setText(dir);
				}

			}
		});

		/*
		 * Java arguments (VM) for Ant (VM) arguments
		 */
		SwtUtil.createLabel(pairComposite, messages.getString("JVM_arguments"));

		jvmArgsText = SwtUtil.createSizedText(pairComposite, 250, SWT.DEFAULT);

		data2 = new GridData(SWT.FILL, SWT.NONE, true, false);
		data2.horizontalSpan = 2;
		jvmArgsText.setLayoutData(data2);

		jvmArgsText.setToolTipText("Eg: -Xmx128m -Xss512k");

		// Seeds the libraries working copy from the scenario; this is the other place besides
		// loadScenario that needs setScenario to have been called first.
		extensions = this.scenario.getExtensions();
		librariesButton = SwtUtil.createButton(optionsTab, messages.getString("Libraries"));
		librariesButton.setLayoutData(new GridData(SWT.RIGHT, SWT.NONE, true, false));
		librariesButton.setToolTipText(messages.getString("Edit_extensions_tooltip"));
		librariesButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The dialog edits the current working copy, so reopening it shows the entries
				// chosen earlier in this session, not the scenario's stored ones.
				LibrariesDialog librariesDialog = new LibrariesDialog(getShell(), extensions,
						editorVariablesResolver, "ANT");
				librariesDialog.open();
				if (librariesDialog.getReturnCode() == Dialog.OK) {
					// On OK the selection replaces the working copy and the caption shows the
					// count. For example, three entries give "Libraries (3)", and an empty list
					// restores the plain caption. Any other return code keeps both the list and
					// the caption unchanged.
					extensions = librariesDialog.getExtensions();
					if (extensions.length > 0) {
						String numberOfLibs = String.valueOf(extensions.length);
						librariesButton.setText(messages.getString("Libraries") + " (" + numberOfLibs + ")");
						// The options tab is laid out again after the caption grows, so the button
						// can take the size of its longer text.
						optionsTab.layout();
					} else {
						librariesButton.setText(messages.getString("Libraries"));
					}
				}
			}
		});

		return optionsTab;
	}

	/**
	 * Create the contents of the Output Tab
	 * 
	 * @param parent The parent composite
	 * 
	 * @return The Control created.
	 */
	private Composite createOutputTab(Composite parent) {
		Composite outputTab = SwtUtil.createComposite(parent, 1, SWT.NONE);
		outputTab.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));

		// 'Open' category
		Composite openGroupComposite = SwtUtil.createComposite(outputTab, 1, SWT.NONE);
		openGroupComposite.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));

		GridLayout gridLayout = new GridLayout(1, false);
		gridLayout.marginHeight = 0;
		gridLayout.marginWidth = 0;
		openGroupComposite.setLayout(gridLayout);

		GridData gd = new GridData(SWT.FILL, SWT.NONE, true, false);
		gd.horizontalSpan = 3;

		// Location to open
		Composite pairComposite = SwtUtil.createComposite(openGroupComposite, 3, SWT.NONE);
		pairComposite.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));

		SwtUtil.createLabel(pairComposite, messages.getString("Open") + ":");

		// Sets a width hint on the layout data that createTextField attached; the cast relies on
		// that data being a GridData.
		openLocationText = SwtUtil.createText(pairComposite);
		((GridData) openLocationText.getLayoutData()).widthHint = 200;

		ToolBar openInToolbar = new ToolBar(pairComposite, SWT.FLAT | SWT.HORIZONTAL);

		// The open location holds a URL rather than a file path, so the variables menu is built
		// without the file flag.
		createVariablesButton(openInToolbar, openLocationText, false);

		openBrowseItem = new ToolItem(openInToolbar, SWT.PUSH);
		openBrowseItem.setImage(folderIcon);
		openBrowseItem.setToolTipText(messages.getString("Browse_for_local_file"));
		// Unlike the working directory and build file browse listeners, this override uses the
		// URL-relative conversions, matching the URL kept in the open location field.
		ResourceSaveDialog browseListener = new ResourceSaveDialog(1, false, 
				openLocationText, new String[] { "*" },
				SWT.OPEN) {
			@Override
			protected String makeRelative(String absoluteFileURL){
				String toReturn = null;
				if (editorVariablesResolver != null) {
					toReturn = editorVariablesResolver.makeRelative(absoluteFileURL);
				} else {
					toReturn = EditorVariables
							.makeFileRelative2Frameworks(absoluteFileURL);
				}
				return toReturn;
			}
		};
		openBrowseItem.addSelectionListener(browseListener);

		// In 'Open' category
		Composite openOptionsComposite = SwtUtil.createComposite(openGroupComposite, 1, SWT.NONE);
		openOptionsComposite.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));

		// System application option
		openInBrowserButton = SwtUtil.createCheckBox(openOptionsComposite,
				messages.getString("In_system_application"));
		// This checkbox maps to the scenario's open-in-browser flag, and its location is always
		// the text of the Open field.
		openInBrowserButton.setToolTipText(messages.getString("Check_open_in_system_application_tooltip"));

		// Editor option
		openInEditorButton = SwtUtil.createCheckBox(openOptionsComposite, messages.getString("In_editor"));
		openInEditorButton.setToolTipText(messages.getString("Check_open_in_editor_tooltip"));

		// Show console output group
		Group consoleOutputTypeGroup = SwtUtil.createGroup(outputTab, SWT.NONE, 1);
		consoleOutputTypeGroup.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
		consoleOutputTypeGroup.setText(messages.getString("Show_console_output"));

		GridData gd2 = new GridData(SWT.FILL, SWT.NONE, true, false);
		gd2.horizontalSpan = 5;

		// Console output options
		Composite consoleOutputCompostie = SwtUtil.createComposite(consoleOutputTypeGroup, 1, SWT.NONE);

		// loadScenario selects exactly one of the two radio buttons. saveScenario stores only
		// whether Always is selected, so false means the console is shown when the build fails.
		showConsoleOnFailButton = SwtUtil.createRadioButton(consoleOutputCompostie,
				messages.getString("When_build_fails"));
		alwaysShowConsoleButton = SwtUtil.createRadioButton(consoleOutputCompostie, messages.getString("Always"));
		return outputTab;
	}

	/**
	 * Create the variables button which will provide the menu for inserting
	 * editor variables.
	 * 
	 * @param toolBar The toolbar used for containing the button.
	 * @param text    Text input to be used.
	 * @param isFile  <code>true</code> if file variables are to be 
	 * 	              inserted.
	 * 
	 * @return The created tool item.
	 */
	private ToolItem createVariablesButton(final ToolBar toolBar, final Text text, final boolean isFile){
		final ToolItem variablesItem = new ToolItem(toolBar, SWT.PUSH);
		variablesItem.setImage(variablesIcon);
		variablesItem.setToolTipText(messages.getString("Insert_editor_variables"));

		variablesItem.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The offered variable types depend on the field kind and on the presence of a resolver.
				byte variableTypes;
				if (editorVariablesResolver != null) {
					// The byte passed to the menu depends on two things: whether the field is a
					// file path and whether a resolver is present. It is handed to
					// VariableInserter unchanged.
					variableTypes = (byte) (isFile ? 38 : 35);
				} else {
					variableTypes = (byte) (isFile ? 2 : 1);
				}
				// The menu is placed relative to this tool item in its toolbar, and the chosen
				// variable is inserted into the text field given to createVariablesButton.
				VariableInserter.insertVariable(VariableInserter.getItemPosition(toolBar, variablesItem), text, variableTypes);
			}
		});

		return variablesItem;
	}

	/**
	 * Load the scenario values.
	 */
	private void loadScenario() {
		if (LOG.isDebugEnabled())
			LOG.debug("Setting: " + scenario);

		this.scenarioType = scenario.getType();
		// Every nullable string from the scenario is replaced by an empty string, because SWT's
		// Text.setText throws IllegalArgumentException on null.
		nameText.setText(scenario.getName() != null ? scenario.getName() : ""); //$NON-NLS-1$

		// Uses the same caption rule as the Libraries listener, so an existing scenario with two
		// entries opens with "Libraries (2)".
		if (scenario.getExtensions().length > 0) {
			String numberOfLibs = String.valueOf(scenario.getExtensions().length);
			librariesButton.setText(messages.getString("Libraries") + " (" + numberOfLibs + ")");
		} else {
			librariesButton.setText(messages.getString("Libraries"));
		}

		workingDirText.setText(scenario.getWorkingDir() != null ? scenario.getWorkingDir() : ""); //$NON-NLS-1$

		buildFilePathText.setText(scenario.getBuildFilePath() != null ? scenario.getBuildFilePath() : ""); //$NON-NLS-1$
		buildTargetText.setText(scenario.getBuildTarget() != null ? scenario.getBuildTarget() : ""); //$NON-NLS-1$
		additionalArgsText.setText(scenario.getAdditionalAntArgs() != null ? scenario.getAdditionalAntArgs() : ""); //$NON-NLS-1$

		jvmArgsText.setText(scenario.getJVMArgs() != null ? scenario.getJVMArgs() : ""); //$NON-NLS-1$

		customAntHomeText.setText(scenario.getCustomANTHomeDir() != null ? scenario.getCustomANTHomeDir() : ""); //$NON-NLS-1$
		// Both radio buttons are set explicitly, and the update method is called directly, because
		// SWT's setSelection does not fire selection listeners.
		customAntHomeButton.setSelection(scenario.isUseCustomANTHome());
		defaultAntHomeButton.setSelection(!scenario.isUseCustomANTHome());

		updateAntHomeControls();

		customJavaHomeText.setText(scenario.getCustomJavaHomeDir() != null ? scenario.getCustomJavaHomeDir() : ""); //$NON-NLS-1$
		// Same as Ant home: both radios are set, then updateJavaHomeControls is called, since
		// setSelection triggers no listener.
		customJavaHomeButton.setSelection(scenario.isUseCustomJavaHome());
		defaultJavaHomeButton.setSelection(!scenario.isUseCustomJavaHome());

		updateJavaHomeControls();

		openInBrowserButton.setSelection(scenario.isOpenInBrowser());
		String locationToOpenInBrowserURL = scenario.getLocationToOpenInBrowserURL();

		openLocationText.setText(locationToOpenInBrowserURL != null ? locationToOpenInBrowserURL.toString() : "");
		openInEditorButton.setSelection(scenario.isOpenInEditor());
		// The editor checkbox is enabled regardless of the scenario's values.
		openInEditorButton.setEnabled(true);

		// The parameters editor reads its rows from the scenario itself; the second argument is
		// left null.
		antParametersEditor.loadParameters(scenario, null);
		
		// Exactly one console radio button ends up selected, so the Output tab never shows both
		// unchecked.
		if (scenario.getShowConsoleAlways()) {
			alwaysShowConsoleButton.setSelection(true);
		} else {
			showConsoleOnFailButton.setSelection(true);
		}
	}

	/**
	 * Update the state of the ANT Home controls depending on 'custom home'
	 * selection.
	 */
	private void updateAntHomeControls() {
		// The text and browse item are enabled only while Custom is selected. The text keeps its
		// content while disabled, and saveScenario stores it either way.
		customAntHomeText.setEnabled(customAntHomeButton.getSelection());
		customAntHomeBrowseItem.setEnabled(customAntHomeButton.getSelection());
	}

	/**
	 * Update the state of the Java Home controls, depending on the 'custom home'
	 * selection.
	 */
	private void updateJavaHomeControls() {
		customJavaHomeText.setEnabled(customJavaHomeButton.getSelection());
		customJavaHomeBrowseItem.setEnabled(customJavaHomeButton.getSelection());
	}

	/**
	 * Save scenario object from the UI.
	 * 
	 * @return the scenario.
	 */
	private Scenario saveScenario() {

		// The parameter list is wrapped in a new SerializableList built from the editor's current
		// rows, so it replaces the scenario's previous parameters as a whole.
		scenario.setANTParams(new SerializableList(antParametersEditor.getParameters()));
		scenario.setType(scenarioType);
		scenario.setName(nameText.getText());
		// Input XML and XSL URLs and the save-as resource are cleared; the transformer name is
		// fixed to Ant and XSLT input is switched off.
		scenario.setInputXMLURL(null);
		scenario.setInputXSLURL(null);
		scenario.setSaveAsResource(null);
		scenario.setOpenInBrowser(openInBrowserButton.getSelection());
		// Always true: the open action targets the location typed in the Open field, never the
		// transformation result.
		scenario.setOpenOtherLocationInBrowser(true);
		scenario.setLocationToOpenInBrowserURL(openLocationText.getText());
		scenario.setOpenInEditor(openInEditorButton.getSelection());
		scenario.setXslTransformer("ANT"); //$NON-NLS-1$

		scenario.setUseXSLTInput(false);
		scenario.setWorkingDir(workingDirText.getText());
		scenario.setBuildFilePath(buildFilePathText.getText());
		scenario.setBuildTarget(buildTargetText.getText());
		scenario.setAdditionalAntArgs(additionalArgsText.getText());
		scenario.setUseCustomANTHome(customAntHomeButton.getSelection());
		// The custom directory is stored even when Default is selected, so choosing Custom again
		// later brings the path back.
		scenario.setCustomANTHomeDir(customAntHomeText.getText());
		scenario.setUseCustomJavaHome(customJavaHomeButton.getSelection());
		scenario.setCustomJavaHomeDir(customJavaHomeText.getText());
		scenario.setJVMArgs(jvmArgsText.getText());
		// Ant scenario is not saved with these information
		scenario.setShowInXMLPane(false);
		scenario.setShowInHTMLPane(false);
		scenario.setShowInSVGPane(false);
		scenario.setBaseURL(null);
		scenario.setHeaderURL(null);
		scenario.setFooterURL(null);

		// Stores the working copy, which still equals the loaded list if the Libraries dialog was
		// never confirmed.
		scenario.setExtensions(extensions);
		// Only the Always radio is persisted; false means the console appears only on failure.
		scenario.setShowConsoleAlways(alwaysShowConsoleButton.getSelection());
		return scenario;
	}

	@Override
	protected void okPressed() {
		// The trimmed name is written back into the field so saveScenario stores it without
		// surrounding blanks. For example, "  build  " is saved as "build".
		String trimmedText = nameText.getText().trim();
		nameText.setText(trimmedText);

		if (trimmedText.length() > 0) {

			// The registry decides availability from the trimmed name, the current scenario type
			// and a fixed byte code. setScenarioNameRegistry must have been called before OK is
			// pressed.
			if (scenarioNameRegistry.isNameAvailable(new ScenarioInfo(trimmedText, scenarioType, (byte) 1))) {
				// saveScenario runs before super.okPressed, so the scenario changes only when the
				// dialog closes with OK.
				saveScenario();

				super.okPressed();
			} else { // name already in use
				// After either warning the dialog stays open and the scenario object is left as
				// loaded.
				SwtUtil.showWarning(getShell(), messages.getString("Warning"), messages.getString("Scenario_name_already_in_use"));
			}
		} else { // empty name
			SwtUtil.showWarning(getShell(), messages.getString("Warning"), messages.getString("Empty_scenario_name_not_allowed"));
		}
	}

	@Override
	public boolean close() {
		// Releases the three images allocated by the field initializers before the base class
		// closes the shell.
		folderIcon.dispose();
		openIcon.dispose();
		variablesIcon.dispose();

		return super.close();
	}

	/**
	 * Specify if the scenario shown in this dialog is a new one or not.
	 * 
	 * @param newScenario New scenario flag.
	 */
	public void setNewScenario(boolean newScenario) {
		// Must be set before the shell is created, since configureShell reads it only once.
		this.newScenario = newScenario;
	}

	@Override
	protected String getTitleKey() {
		// The same key that configureShell uses for the title when newScenario is false.
		return "Edit_ANT_Scenario";
	}

	@Override
	public String getHelpPageID() {
		return "ant-transformation";
	}

	@Override
	public void setDocumentType(DocumentTypePO documentType) {
		// Nothing to do here.
	}

	@Override
	public void clearState() {
		// Do nothing.
	}

	@Override
	public void setEditorVariablesResolver(EditorVariableContext editorVariablesResolver) {
		// The browse, variables and libraries listeners read this field at click time, but the
		// parameters editor receives it only once, when createParametersTab runs.
		this.editorVariablesResolver = editorVariablesResolver;
	}
	
	@Override
	public byte getDefaultScenarioType() {
		return 0;
	}
}
