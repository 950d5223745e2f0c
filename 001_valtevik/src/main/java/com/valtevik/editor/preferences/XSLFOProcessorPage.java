/*
 * Builds and runs a preferences page for FO output: a radio choice between the built-in Apache FOP
 * and another FOP install path, a memory combo, output and PDF accessibility checkboxes, a
 * configuration file field, and a table of external command-line processors. initializePageValues
 * copies stored options into the widgets and into the shared processors list, and storePageValues
 * writes them back. The table panel reads that list by index, while addProcessor and
 * replaceProcessor change it and then reset the viewer input so the rows stay in step.
 * createPageContents must run before either option method, because it creates every widget and,
 * through ProcessorTablePanel.createViewer, assigns processorsViewer. The five icons are created
 * with the page and released in dispose.
 */
package com.valtevik.editor.preferences;

import com.valtevik.editor.HelpManager;
import com.valtevik.editor.swtutil.ActionButton;
import com.valtevik.editor.swtutil.DescriptorTableEditor;
import com.valtevik.editor.swtutil.FileSaveChooser;
import com.valtevik.editor.swtutil.FileTableViewer;
import com.valtevik.editor.swtutil.Icons;
import com.valtevik.editor.swtutil.ListContentProvider;
import com.valtevik.editor.swtutil.ResourceSaveDialog;
import com.valtevik.editor.swtutil.SchemaLabelProvider;
import com.valtevik.editor.swtutil.SwtUtil;
import com.valtevik.editor.swtutil.TableLabelProvider;
import com.valtevik.editor.util.VariableInserter;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableLayout;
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
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.annotations.obfuscate.SkipLevel;
import ro.sync.annotations.obfuscate.SkipObfuscate;
import ro.sync.basic.util.NumberParserUtil;
import ro.sync.basic.util.PlatformDetector;
import ro.sync.cmdline.CmdLineInfo;
import ro.sync.exml.editor.xmleditor.transform.FOProcessorCommandLines;
import ro.sync.util.NameUniquifier;
import ro.sync.util.editorvars.EditorVariables;

/**
 * This class is the view describing the preferences for an XSL FO processor.
 */
@SkipObfuscate(classes = SkipLevel.NOT_SPECIFIED, fields = SkipLevel.NOT_SPECIFIED, methods = SkipLevel.PUBLIC)
public class XSLFOProcessorPage extends DefaultPreferencePage {

	/**
	 * SLF4J logger.
	 */
	private Logger logger = LoggerFactory.getLogger(XSLFOProcessorPage.class.getName());

  /**
   * <code>true</code> to use the builtin FOP processor.
   */
  private Button useBuiltInButton;

  /**
   * <code>true</code> to use the other FOP processor (not the builtin).
   */
  private Button useOtherButton;

  /**
   * The path for the other processor.
   */
  private FileSaveChooser otherProcessorPathField;
  
  /**
   * The path to the custom configuration file.
   */
  private Text configFileText;

  /**
   * Browse icon.
   */
  private Image browseIcon = Icons.BROWSE.createImage();

  /**
   * Variables icon.
   */
  private Image variablesIcon = Icons.INSERT_VARIABLES.createImage();
  
  /**
   * Tool icon.
   */
  private Image toolIcon = Icons.TOOL.createImage();
  
  /**
   * Edit icon.
   */
  private Image editIcon = Icons.EDIT.createImage();
  
  /**
   * Move icon.
   */
  private Image moveIcon = Icons.MOVE.createImage();

  /**
   * The viewer of the external processors table.
   */
  private FileTableViewer processorsViewer;

  /**
   * Last path used.
   */
  private String lastBrowsedDir;

  /**
   * The list of processors.
   */
  private List<CmdLineInfo> processors = new ArrayList<CmdLineInfo>();
  
  /**
   * Output from the builtin.
   */
  private Button enableBuiltinOutputButton;
  
  /**
   * PDF accessibility.
   */
  private Button pdfAccessibilityButton;

 /**
  * The memory combo viewer.
  */
  private ComboViewer memoryViewer;
  
/**
 * The memory values to show in the combo.
 */
  private int[] memoryOptions = new int[] {50, 100, 150, 200, 300, 350, 400, 500, 600, 800, 1000};

 
  /**
   * @see com.valtevik.editor.preferences.DefaultPreferencePage#createPageContents(org.eclipse.swt.widgets.Composite)
   */
  @Override
  protected Control createPageContents(Composite parent) {
    // The outer panel is one column with zero margins, so the built-in, external and add sections
    // stack vertically and line up with the page edges.
    Composite contentPanel = new Composite(parent, SWT.NONE);
    GridLayout contentLayout = new GridLayout(1, false);
    contentLayout.marginHeight = 0;
    contentLayout.marginWidth = 0;
    contentPanel.setLayout(contentLayout);
    contentPanel.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));

    // Builtin panel.
    Composite builtinPanel = new Composite(contentPanel, SWT.NONE);
    // Three columns. The leading control of a row takes the first cell, and the control after it
    // takes the other two cells through horizontalSpan 2 (help link, path chooser, memory combo).
    // The config row instead uses all three cells: label, text and toolbar.
    GridLayout builtinLayout = new GridLayout(3, false);
    builtinLayout.marginHeight = 0;
    builtinLayout.marginWidth = 0;
    builtinPanel.setLayout(builtinLayout);
    // The panel fills horizontally but does not grab extra height, so spare vertical space goes to
    // the external processors table.
    builtinPanel.setLayoutData(new GridData(GridData.FILL, 0, true, false));

    Composite headlineComposite = SwtUtil.createHeadline(builtinPanel, "Apache FOP");
    GridData gridData2 = new GridData(GridData.FILL, 0, true, false);
    // The headline spans all three columns so it sits on its own row above the radio buttons.
    gridData2.horizontalSpan = 3;
    headlineComposite.setLayoutData(gridData2);
   
    // Both radio buttons share builtinPanel as their parent, so SWT makes them mutually exclusive
    // without an explicit group.
    useBuiltInButton = SwtUtil.createRadioButton(builtinPanel, messages.getString("Use_built_in_Apache_FOP"));
    
    // ActionButton is assigned to a Label, so it is a clickable label subclass. Its performAction
    // opens the help topic about extra libraries instead of changing any option.
    Label classpathInfoLabel = new ActionButton(
        builtinPanel, 
        messages.getString("How_to_add_additional_libraries")) {
      @Override
      protected void performAction() {
        HelpManager.showHelpPage(
            "xsl-fo-processors");
      }
    };
    // END alignment with a span of 2 pushes the help link to the right edge of the row that starts
    // with the built-in radio.
    GridData pdfButtonLayoutData = new GridData(GridData.END, 0, true, false);
    pdfButtonLayoutData.horizontalSpan = 2;
    classpathInfoLabel.setLayoutData(pdfButtonLayoutData);
    
    useOtherButton = SwtUtil.createRadioButton(builtinPanel, messages.getString("Use_other_Apache_FOP"));
    otherProcessorPathField = new FileSaveChooser(builtinPanel, null, false, true, 27);
    GridData otherProcLayout = new GridData(GridData.FILL, 0, true, false);
    otherProcLayout.horizontalSpan = 2;
    otherProcessorPathField.setLayoutData(otherProcLayout);
    
    // One listener serves both radios. It reads the built-in radio's state instead of the event
    // source, so it gives the same result whichever button fired: the path field is enabled only
    // while the other-FOP option is chosen.
    SelectionAdapter selectionAdapter = new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        otherProcessorPathField.setEnabled(!useBuiltInButton.getSelection());
      }
    };
    useBuiltInButton.addSelectionListener(selectionAdapter);
    useOtherButton.addSelectionListener(selectionAdapter);

    // Memory panel
    SwtUtil.createLabel(builtinPanel, messages.getString("Memory_av_to_fo_processors") + " (MB)");
    // DROP_DOWN lets the user type a value that is not in the list. storePageValues parses
    // whatever text is present.
    Combo memoryCombo = SwtUtil.createCombo(builtinPanel, SWT.DROP_DOWN);
    memoryViewer = new ComboViewer(memoryCombo);
    memoryViewer.setLabelProvider(new SchemaLabelProvider());
    // The content provider ignores its input and always returns the boxed memoryOptions, so the
    // list always shows those eleven values in order.
    memoryViewer.setContentProvider(new ListContentProvider() {
      @Override
      public Object[] getElements(Object inputElement) {
        return toIntegers(memoryOptions);
      }
    });

    // The input object only triggers a call to getElements, and its value is never read.
    memoryViewer.setInput(new Object()); 
    memoryCombo.addModifyListener(new ComboModifyListener(this, false, 1));
    
    GridData layoutData = new GridData(GridData.FILL, 0, true, false);
    layoutData.horizontalSpan = 2;
    memoryCombo.setLayoutData(layoutData);
    
    // The checkbox spans all three columns so it takes a full row of its own.
    enableBuiltinOutputButton = SwtUtil.createCheckBox(builtinPanel, messages.getString("Enable_output_to_builtin"));
    GridData g2 = new GridData(GridData.FILL, 0, true, false);
    g2.horizontalSpan = 3;
    enableBuiltinOutputButton.setLayoutData(g2);
    
    
    SwtUtil.createLabel(builtinPanel, messages.getString("Config_file"));
    
    configFileText = SwtUtil.createText(builtinPanel);
    
    // The text fills the middle column. The toolbar created next takes the third column and holds
    // the variable-insert and browse items.
    configFileText.setLayoutData(new GridData(GridData.FILL, 0, true, false));
    ToolBar fileChooserComposite = new ToolBar(builtinPanel, SWT.FLAT | SWT.HORIZONTAL);

    // Each click builds a new drop-down menu anchored at this item and inserts the chosen editor
    // variable into configFileText.
    final ToolItem compatibilityItem = new ToolItem(fileChooserComposite, SWT.PUSH);
    compatibilityItem.setImage(variablesIcon);
    compatibilityItem.setToolTipText(messages.getString("Insert_editor_variables"));
    compatibilityItem.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        org.eclipse.swt.graphics.Point menu = VariableInserter.getItemPosition(
            fileChooserComposite, 
            compatibilityItem);
        VariableInserter.insertVariable(
            menu, configFileText,
            27);
      }
    });

    ToolItem fileChooserItem = new ToolItem (fileChooserComposite, SWT.PUSH);
    fileChooserItem.setImage(browseIcon);
    fileChooserItem.setToolTipText(messages.getString("Browse_for_local_file"));
    // The chosen file is first passed through convertSelectedPath, which rewrites it with
    // makeFileRelative2Frameworks, and only then ends up in configFileText.
    fileChooserItem.addSelectionListener(new ResourceSaveDialog(2, false, configFileText, new String[] {"*.xml", "*"}, SWT.OPEN) {

      @Override
      protected String makeRelative(String initialPath) {
        return EditorVariables.makeFileRelative2Frameworks(initialPath);
      }
      
    });
    
    // "A-1b" is substituted into the localized message pattern. The checkbox state is stored under
    // the fop.pdf-A-1b.output.enabled key.
    pdfAccessibilityButton = SwtUtil.createCheckBox(
        builtinPanel, 
        MessageFormat.format(messages.getString("Enable_PDF_Accessibility_output"), "A-1b"));
    GridData g3 = new GridData(GridData.FILL, 0, true, false);
    g3.horizontalSpan = 3;
    pdfAccessibilityButton.setLayoutData(g3);

    // External processors panel
    Composite externalPanel = new Composite(contentPanel, SWT.NONE);
    GridLayout externalLayout = new GridLayout(1, false);
    externalLayout.marginHeight = 0;
    externalLayout.marginWidth = 0;
    externalPanel.setLayout(externalLayout);
    // This section grabs vertical space so the table grows with the page. heightHint 150 gives it
    // a preferred height when the page is first laid out.
    GridData gridData = new GridData(GridData.FILL, GridData.FILL, true, true);
    gridData.heightHint = 150;
    externalPanel.setLayoutData(gridData);
   
    // External processors headline.
    Composite externalProcessorsComposite = SwtUtil.createHeadline(externalPanel,
        messages.getString("External_FO_processors"));
    GridData externalProcLayout = new GridData(GridData.FILL, 0, true, false);
    // The 10-pixel indent separates the external section's headline from the built-in controls
    // above it.
    externalProcLayout.verticalIndent = 10;
    externalProcessorsComposite.setLayoutData(externalProcLayout);
    
    // The processors table.
    ProcessorTablePanel processorsPanel = new ProcessorTablePanel(externalPanel);
    processorsPanel.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));

    // Add known processors.
    Composite addPanel = new Composite(contentPanel, SWT.NONE);
    // Two columns: a left-aligned label, then a browse toolbar pushed to the right end. There is
    // one row for each processor kind that has a preset command.
    GridLayout addPanelLayout = new GridLayout(2, false);
    addPanelLayout.marginHeight = 0;
    addPanelLayout.marginWidth = 0;
    addPanel.setLayout(addPanelLayout);
    GridData addPanelLayoutData = new GridData(GridData.FILL, GridData.FILL, true, false);
    addPanel.setLayoutData(addPanelLayoutData);
    
    // 1. XEP
    // The add XEP label.
    Label addXEPLabel = SwtUtil.createLabel(addPanel, 
        MessageFormat.format(messages.getString("Add_fo_processor"), "XEP"));
    GridData addXEPLabelLayoutData = new GridData(GridData.FILL, SWT.CENTER, false, false);
    addXEPLabel.setLayoutData(addXEPLabelLayoutData);
    addXEPLabel.setAlignment(SWT.LEFT);
    
    // Add XEP button.
    ToolBar addXEPComposite = new ToolBar(addPanel, SWT.FLAT | SWT.HORIZONTAL);
    addXEPComposite.setLayoutData(new GridData(GridData.END, SWT.CENTER, true, false));
    ToolItem xepFileChooserItem = new ToolItem (addXEPComposite, SWT.PUSH);
    xepFileChooserItem.setImage(browseIcon);
    xepFileChooserItem.setToolTipText(messages.getString("Browse"));
    // Browses for the processor script. On success it builds a command line from the chosen path
    // and appends it to the table as a new named entry.
    xepFileChooserItem.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        // Browse for XEP.
        FileDialog fileDialog = new FileDialog(getShell());
        fileDialog.setText(
            MessageFormat.format(
                messages.getString("Browse_for_fo_processor_script"), 
                "XEP"));
        
        // The first two filters are exact file names, so the dialog first shows only the expected
        // script. "*" lets the user pick any file.
        fileDialog.setFilterExtensions(new String[] {"xep.bat", "xep", "*"});
        // The previous folder is reused only while it still exists on disk. Otherwise the dialog
        // keeps its own default folder.
        if (lastBrowsedDir != null && new File(lastBrowsedDir).exists()) {
          fileDialog.setFilterPath(lastBrowsedDir);
        }
        // open returns null when the dialog is cancelled, and nothing is added in that case.
        String result = fileDialog.open();
        if (result != null) {
          String trimmedResult = result.trim();
          if (trimmedResult.length() != 0) {
            // The path is rewritten relative to the frameworks folder, then wrapped in double
            // quotes if it contains a space, so the generated command line treats it as one
            // argument. For example, a result of C:\Program Files\p\xep.bat becomes "C:\Program
            // Files\p\xep.bat" with the quotes included.
            String filePath = EditorVariables.makeFileRelative2Frameworks(trimmedResult);
            if (filePath.indexOf(' ') != -1) {
            	filePath = '"' + filePath + '"';
            }
            // The remembered folder comes from the raw trimmed path, not from the rewritten one,
            // so it stays a real directory for the next FileDialog.
            lastBrowsedDir = new File(trimmedResult).getParent();
            // The entry's description is its name, a space, and the localized FO_Processor word,
            // matching how the preset name is shown in the table.
            addProcessor(
                new CmdLineInfo(
                  FOProcessorCommandLines.createXEPCommand(filePath), 
                  "XEP", 
                  "XEP" + " " + messages.getString("FO_Processor")));
          }
        }
      }
    });
    
    // 2. Antenna House
    // The add Antenna House label.
    Label addAHLabel = SwtUtil.createLabel(addPanel, 
        MessageFormat.format(messages.getString("Add_fo_processor"), "Antenna House"));
    GridData addAHLabelLayoutData = new GridData(GridData.FILL, SWT.CENTER, false, false);
    addAHLabel.setLayoutData(addAHLabelLayoutData);
    addAHLabel.setAlignment(SWT.LEFT);
    
    // Add Antenna House button.
    ToolBar addAHComposite = new ToolBar(addPanel, SWT.FLAT | SWT.HORIZONTAL);
    addAHComposite.setLayoutData(new GridData(GridData.END, SWT.CENTER, true, false));
    ToolItem ahFileChooserItem = new ToolItem (addAHComposite, SWT.PUSH);
    ahFileChooserItem.setImage(browseIcon);
    ahFileChooserItem.setToolTipText(messages.getString("Browse"));
    ahFileChooserItem.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        // Browse for Antenna FO Processor.
        FileDialog fileDialog = new FileDialog(getShell());
        fileDialog.setText(
            MessageFormat.format(
                messages.getString("Browse_for_fo_processor_script"), 
                "Antenna House"));
        // The filters depend on the platform: two executable names on Windows, a shell script name
        // elsewhere, and "*" in both cases.
        if (PlatformDetector.isWin()) {
          fileDialog.setFilterExtensions(new String[] {"AHFCmd.exe", "XSLCmd.exe", "*"});
        } else {
          fileDialog.setFilterExtensions(new String[] {"run.sh", "*"});
        }
        if (lastBrowsedDir != null && new File(lastBrowsedDir).exists()) {
          fileDialog.setFilterPath(lastBrowsedDir);
        }
        String result = fileDialog.open();
        if (result != null) {
          String trimmedResult = result.trim();
          if (trimmedResult.length() != 0) {
            // This branch saves lastBrowsedDir before rewriting the path, but the order has no
            // effect because the saved value comes from trimmedResult.
            lastBrowsedDir = new File(trimmedResult).getParent();
            String filePath = EditorVariables.makeFileRelative2Frameworks(trimmedResult);
            if (filePath.indexOf(' ') != -1) {
            	filePath = '"' + filePath + '"';
            }
            addProcessor(
                new CmdLineInfo(
                  FOProcessorCommandLines.createAntennaHouseCommand(filePath), 
                  "Antenna House", 
                  "Antenna House" + " " + messages.getString("FO_Processor")));
          }
        }
      }
    });
    
    // Only the outer panel is returned. The page keeps the widgets it needs later in its own
    // fields.
    return contentPanel;
  }

  /**
   * @return Convert to integer box.
   */
  private Integer[] toIntegers(int[] intOptions) {
    // Boxes each value in order, so {50, 100} becomes an Integer array {50, 100}. That lets the
    // combo viewer treat them as elements.
    Integer[] result = new Integer[intOptions.length];
    for (int i = 0; i < result.length; i++) {
      result[i] = NumberParserUtil.valueOfInteger(intOptions[i]);
    }
    return result;
  }

  /**
   * Edits the selected processor.
   * 
   * @return If the processor engine was edited.
   */
  private boolean editSelectedProcessor() {
    // Returns false when no row is selected or the dialog is cancelled.
    boolean changed = false;
    Table table = processorsViewer.getTable();
    // The table row index is used directly on processors. This relies on the rows being in list
    // order, which holds because no sorter is set on the viewer.
    int index = table.getSelectionIndex();
    if (index != -1) {
      ProcessorDialog dialog = new ProcessorDialog(
          getShell(), 
          processors.get(index), 
          messages.getString("FO_Processor"), 
          "FO_Processor");
      // The dialog gets the full list, including the entry being edited.
      dialog.setExistingInfos(processors);
      dialog.open();
      // Only OK replaces the entry. Cancel leaves both the list and the table unchanged.
      if (dialog.getReturnCode() == IDialogConstants.OK_ID) {
        replaceProcessor(index, dialog.getCmdLineInfo());
        changed = true;
      }
    }
    return changed;
  }

  /**
   * Disposes the images used by this page.
   */
  @Override
  public void dispose() {
    // The icons are created in field initializers and SWT images hold native resources, so all
    // five are released here before the superclass dispose runs.
    browseIcon.dispose();
    variablesIcon.dispose();
    toolIcon.dispose();
    editIcon.dispose();
    moveIcon.dispose();
    super.dispose();
  }

  /**
   * @see com.valtevik.editor.preferences.DefaultPreferencePage#initializePageValues()
   */
  @Override
  protected void initializePageValues() {
    // A null stored path leaves the chooser's current text untouched.
    String otherPath = options.getStringProperty("fop.other.apache.fop");
    if (otherPath != null) {
      otherProcessorPathField.setPath(otherPath);
    }
    // Both radios are set explicitly, since calling setSelection does not deselect the sibling.
    // The path field is enabled only when the stored choice is the other FOP.
    boolean useBuiltIn = options.getBooleanProperty("fop.use.builtin.apache.fop");
    useBuiltInButton.setSelection(useBuiltIn);
    useOtherButton.setSelection(!useBuiltIn);
    otherProcessorPathField.setEnabled(!useBuiltIn);
    enableBuiltinOutputButton.setSelection(options.getBooleanProperty("fop.output.enabled"));
    
    // A missing or non-positive stored value, such as 0 or -5, falls back to 500 MB. The combo
    // shows it as text, so values outside the preset list are also shown as they are.
    int memoryVal = options.getIntegerProperty("fop.memory");
    if (memoryVal <= 0) {
      memoryVal = 500;
    }
    memoryViewer.getCombo().setText(String.valueOf(memoryVal));

    // A fresh list replaces the old one, so unsaved table edits are discarded and the viewer is
    // rebound to the new list.
    this.processors = new ArrayList<CmdLineInfo>();
    CmdLineInfo[] processorsCmds = (CmdLineInfo[])options.getObjectArrayProperty("fo.processors.cmds", CmdLineInfo.class);
    if (processorsCmds != null && processorsCmds.length > 0) {
    	this.processors.addAll(Arrays.asList(processorsCmds));
    }
    this.processorsViewer.setInput(processors);
    // A null path becomes an empty string, so the text field never receives null.
    String configFilePath = options.getStringProperty("fop.configuration.file.path");
    configFileText.setText(configFilePath != null ? configFilePath : "");
    
    pdfAccessibilityButton.setSelection(options.getBooleanProperty("fop.pdf-A-1b.output.enabled"));
    
  }

  /**
   * @see com.valtevik.editor.preferences.DefaultPreferencePage#storePageValues()
   */
  @Override
  protected void storePageValues() {
    // An empty or null other-FOP path forces the built-in processor. For example, choosing the
    // other radio with an empty path still stores true, and the built-in radio is re-selected.
    String otherPath = otherProcessorPathField.getPath();
    boolean useBuiltIn = 
      otherPath == null || otherPath.length() == 0 ? true : useBuiltInButton.getSelection();
    useBuiltInButton.setSelection(useBuiltIn);
    useOtherButton.setSelection(!useBuiltIn);
    otherProcessorPathField.setEnabled(!useBuiltIn);

    options.setBooleanProperty(
        "fop.use.builtin.apache.fop", 
        useBuiltIn);
    options.setStringProperty("fop.other.apache.fop", otherPath);
    options.setStringProperty("fop.configuration.file.path", configFileText.getText());
    options.setBooleanProperty("fop.output.enabled", 
        enableBuiltinOutputButton.getSelection());
    
    // The typed combo text is parsed. If parsing fails, for example on "abc", 500 is stored. "750"
    // stores 750 even though it is not in the preset list.
    String currentMemoryStr = memoryViewer.getCombo().getText();
    int currentMemory = 500;
    try {
      currentMemory = NumberParserUtil.parseInt(currentMemoryStr);
    } catch (NumberFormatException e) {
      // Silently ignore.
    }
    
    options.setIntegerProperty("fop.memory", currentMemory);
    
    // The list is written out as an array snapshot, so later edits to processors do not affect the
    // stored value until the next store.
    options.setObjectArrayProperty("fo.processors.cmds", processors.toArray(new CmdLineInfo[0]));
    options.setBooleanProperty("fop.pdf-A-1b.output.enabled", pdfAccessibilityButton.getSelection());
  
  }

  /**
   * Adds a processor.
   * 
   * @param cmd The processor.
   */
  private void addProcessor(CmdLineInfo cmd) {
    // Appends the entry, resets the input so the table refreshes, then selects the new row and
    // scrolls it into view.
    this.processors.add(cmd);
    this.processorsViewer.setInput(this.processors);
    this.processorsViewer.setSelection(new StructuredSelection(cmd), true);
  }

  /**
   * Replace the processor at the given index.
   * 
   * @param index The index.
   * @param cmd New processor value.
   */
  private void replaceProcessor(int index, CmdLineInfo cmd) {
    // An invalid index makes set throw. The exception is caught and logged, and the list is left
    // as it was.
    try {
      this.processors.set(index, cmd);
      this.processorsViewer.setInput(this.processors);
      this.processorsViewer.setSelection(new StructuredSelection(cmd), true);
    } catch (Throwable t) {
      logger.error(String.valueOf(t), t);
    }
  }

  /**
   * Processor table panel.
   */
  public class ProcessorTablePanel extends DescriptorTableEditor {
    
    /**
     * Constructor.
     * 
     * @param parent
     *          Parent container.
     */
    public ProcessorTablePanel(Composite parent) {
      // The five flags configure the superclass editor, which calls back into the overrides below
      // to read and change processors.
      super(parent, false, true, true, false, true);
    }

    /**
     * @see com.valtevik.editor.swtutil.DescriptorTableEditor#createViewer(boolean)
     */
    @Override
    protected FileTableViewer createTable(boolean multipleSelection) {
      // The selection style follows the flag the superclass passes in: MULTI or SINGLE, always
      // with full-row selection.
      Table table = new Table(
          this, 
          SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL | 
          (multipleSelection ? SWT.MULTI : SWT.SINGLE) | SWT.FULL_SELECTION);
      table.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
      TableLayout tableLayout = new TableLayout();
      table.setLayout(tableLayout);
      // Column weights 30 and 70 split the table width roughly one third to the name and two
      // thirds to the description as the table resizes.
      tableLayout.addColumnData(new ColumnWeightData(30, true));
      TableColumn column1 = new TableColumn(table, SWT.CENTER, 0);
      column1.setText(messages.getString("Name"));
      tableLayout.addColumnData(new ColumnWeightData(70, true));
      TableColumn column2 = new TableColumn(table, SWT.LEFT, 1);
      column2.setText(messages.getString("Description"));
      
      // The viewer is stored in the outer page's field so that the page's add, replace and edit
      // methods work on this same table.
      processorsViewer = new FileTableViewer(table);
      processorsViewer.setLabelProvider(new TableLabelProvider() {
        @Override
        public String getColumnText(Object element, int columnIndex) {
          String value;
          // Column 0 shows the entry's name, column 1 its description, and any other index gets
          // null.
          switch (columnIndex) {
            case 0: 
              // Name 
              value = ((CmdLineInfo)element).getName();
              break;
            case 1: 
              // Description 
              value = ((CmdLineInfo)element).getDescription();
              break;
            default:
              value = null;
          }
          return value;
        }
      });
      processorsViewer.setContentProvider(new ListContentProvider());
      return processorsViewer;
    }

    /**
     * @see com.valtevik.editor.swtutil.DescriptorTableEditor#getIndexOf(java.lang.Object)
     */
    @Override
    protected int getIndexOf(Object element) {
      // indexOf compares with equals, so it finds the first entry equal to the element, not
      // necessarily the same instance.
      return processors.indexOf(element);
    }

    /**
     * @see com.valtevik.editor.swtutil.DescriptorTableEditor#getElementCount()
     */
    @Override
    protected int getElementCount() {
      return processors.size();
    }

    /**
     * @see com.valtevik.editor.swtutil.DescriptorTableEditor#getElementAt(int)
     */
    @Override
    protected Object getElementAt(int index) {
      Object value;
      // An out-of-range index returns null instead of throwing.
      if (index >= 0 && index < processors.size()) {
        value = processors.get(index);
      } else {
        value = null;
      }
      return value;
    }

    /**
     * @see com.valtevik.editor.swtutil.DescriptorTableEditor#editElement(int)
     */
    @Override
    protected boolean editEntry(int nrOfElementToEdit) {
      // The edit dialog's result is discarded and this always reports false. When an edit is
      // accepted, replaceProcessor has already refreshed the viewer.
      editSelectedProcessor();
      return false;
    }

    /**
     * @see com.valtevik.editor.swtutil.DescriptorTableEditor#addElement()
     */
    @Override
    protected int addEntry() {
      // Stays -1 when the dialog is cancelled or throws. Otherwise it is the index of the appended
      // row.
      int lastIndex = -1;
      try {
        ProcessorDialog dialog = new ProcessorDialog(
            getShell(), 
            null, 
            messages.getString("FO_Processor"), 
            "FO_Processor");
        dialog.setExistingInfos(processors);
        dialog.open();
        if (dialog.getReturnCode() == IDialogConstants.OK_ID) {
          addProcessor(dialog.getCmdLineInfo());
          // addProcessor appends, so the new row is the last one: item count minus one.
          lastIndex = processorsViewer.getTable().getItemCount() - 1;
        }
      } catch (Throwable t) {
        logger.error(String.valueOf(t), t);
      }
      return lastIndex;
    }

    /**
     * @see com.valtevik.editor.swtutil.DescriptorTableEditor#duplicateElement(int)
     */
    @Override
    protected int duplicateElement(int nrOfElementToAfterInsert) {
      int selected = -1;
      // processors.get throws for an out-of-range index. The null check only covers a null entry
      // stored in the list.
      CmdLineInfo nameDescPair = processors.get(nrOfElementToAfterInsert);
      if (nameDescPair != null) {
        // The clone is edited instead of the original, and its name is made unique against every
        // name in processors before the dialog opens.
        nameDescPair = (CmdLineInfo)nameDescPair.clone();
        nameDescPair.setName(
            NameUniquifier.makeUnique(
                nameDescPair.getName(), 
                processors,
                new NameUniquifier.RenderStringFunction<CmdLineInfo>() {
                  @Override
                  public String render(CmdLineInfo object) {
                    return object.getName();
                  }
                }));
        
        ProcessorDialog dialog = new ProcessorDialog(
            getShell(), 
            nameDescPair, 
            messages.getString("FO_Processor"), 
            "FO_Processor");
        dialog.setExistingInfos(processors);
        dialog.open();
        if (dialog.getReturnCode() == IDialogConstants.OK_ID) {
          addProcessor(dialog.getCmdLineInfo());
        }
        // Reports the current last index after the dialog closes, whether or not a copy was
        // appended.
        selected = getElementCount() - 1;
      }
      return selected;
    }

    /**
     * @see com.valtevik.editor.swtutil.DescriptorTableEditor#removeElement(int)
     */
    @Override
    protected boolean removeElement(int nrOfElementToRemove) {
      // Removal works from the viewer's first selected element rather than from
      // nrOfElementToRemove. With no selection nothing happens and false is returned.
      boolean opRes = false;
      IStructuredSelection structuredSelection = 
        (IStructuredSelection)processorsViewer.getSelection();
      if (!structuredSelection.isEmpty()) {
        CmdLineInfo nameDesc = (CmdLineInfo)structuredSelection.getFirstElement();
        int selectedIndex = processors.indexOf(nameDesc);
        processors.remove(nameDesc);
        opRes = true;
        processorsViewer.setInput(processors);
        // After removal, the row now at the old index is selected, or the one before it when the
        // removed row was last. Removing index 2 of 3 selects index 1, and removing index 0 of 3
        // selects the new index 0.
        if (processors.size() > 0) {
          CmdLineInfo nextRealSelected = null;
          if (processors.size() > selectedIndex) {
            nextRealSelected = (CmdLineInfo)processors.get(selectedIndex);
          } else {
            nextRealSelected = (CmdLineInfo)processors.get(selectedIndex - 1);
          }
          processorsViewer.setSelection(new StructuredSelection(nextRealSelected), true);
        }
      }
      return opRes;
    }

  }

  /**
   * Get the help page ID.
   * 
   * @see com.valtevik.editor.preferences.DefaultPreferencePage#getHelpPageID()
   */
  @Override
  public String getHelpPageID() {
    // The identifier of the help topic shown for this page.
    return "preferences-fo-processors";
  }
  
  @Override
  protected String getOptionPaneKey() {
    // The key returned to the base page for this option pane.
    return "key.fo.processors.option.pane";
  }
  
}
