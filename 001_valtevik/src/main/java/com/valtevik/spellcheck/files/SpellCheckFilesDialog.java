package com.valtevik.spellcheck.files;

import com.valtevik.editor.EditorPlugin;
import com.valtevik.editor.swtutil.BaseDialog;
import com.valtevik.editor.swtutil.DirectoryChooser;
import com.valtevik.editor.swtutil.Icons;
import com.valtevik.editor.swtutil.SwtUtil;

import java.io.File;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.dialogs.PreferencesUtil;

import ro.sync.exml.controllers.SpellCheckScope;
import ro.sync.util.FilePatterns;

/**
 * Spell Check in Files dialog.
 */
public class SpellCheckFilesDialog extends BaseDialog {
  /**
   * The filter for files combo.
   */
  private Combo fileFilterCombo;
  /**
   * The path text.
   */
  private Text pathText;
  /**
   * The tool item for performing browse actions.
   */
  private ToolItem browseItem;
  /**
   * Specified path button.
   */
  private Button specifiedPathButton;
  /**
   * The project option.
   */
  private Button projectButton;
  /**
   * The current directory option.
   */
  private Button currentDirectoryButton;

  /**
   * Current map option.
   */
  private Button currentMapButton;
  
  /**
   * The selected references option.
   */
  private Button selectedReferencesButton;
  /**
   * Recurse subdirectories flag.
   */
  private Button recurseButton;
  /**
   * Include hidden files flag.
   */
  private Button includeHiddenButton;
  /**
   * Recurse subdirectories flag.
   */
  private boolean recurseSubdirectories = true;
  /**
   * Include hidden files flag.
   */
  private boolean includeHiddenFiles;
  /**
   * Selected scope.
   */
  private SpellCheckScope scope;
  /**
   * Path.
   */
  private File path;
  /**
   * The file filter.
   */
  private String fileFilter;
  
  /**
   * All opened files option.
   */
  private Button openFilesButton;
  
  /**
   * Browse icon.
   */
  private Image browseIcon = Icons.BROWSE.createImage();
  
  /**
   * Options icon.
   */
  private Image optionsIcon = Icons.OPTIONS.createImage();
  
  /**
   * Project mode.
   */
  private boolean projectMode = false;
  
  /**
   * Initial scope of the action.  
   */
  private int initialScope;

  /**
   * If the owner has current editor:
   * <ol>
   *   <li>If not in project mode, it has current DITA map</li>
   *   <li>If in project mode,it has current local file.</li>
   * </ol>
   */
  private boolean hasCurrentEditor;
  
  /**
   * If the system id of the file is not null.
   */
  private boolean hasSystemId;

  /**
   * Constructor.
   * 
   * @param parent      Parent shell.
   * @param projectMode Project mode flag.
   * @param scope       Initial scope to display.
   * @param hasCurrentEditor  <code>true</code> if editor != null.
   * @param hasSystemId Has file system id.
   */
  public SpellCheckFilesDialog(
      Shell parent, boolean projectMode, int scope, boolean hasCurrentEditor, boolean hasSystemId) {
    super(parent, false, true);
    // hasCurrentEditor becomes the enabled state of the current directory and opened files
    // options. hasSystemId becomes that of the current map option; see updateScopeSelection.
    this.projectMode = projectMode;
    this.initialScope = scope;
    this.hasCurrentEditor = hasCurrentEditor;
    this.hasSystemId = hasSystemId;
  }

  /*
   * (non-Javadoc)
   *
   * @see org.eclipse.jface.dialogs.Dialog#configureShell(org.eclipse.swt.widgets.Shell)
   */
  @Override
  protected void configureShell(Shell shell) {
    shell.setText(messages.getString("Check_Spelling_in_Files"));
    super.configureShell(shell);
  }

  /** 
   * (non-Javadoc)
   *
   * @see org.eclipse.jface.dialogs.Dialog#createButtonsForButtonBar(org.eclipse.swt.widgets.Composite)
   */
  @Override
  protected void createButtonsForButtonBar(Composite parent) {
    super.createButtonsForButtonBar(parent);

    Button okButton = getButton(IDialogConstants.OK_ID);
    // The button keeps OK_ID, so callers still test for OK_ID; only its label changes.
    okButton.setText(messages.getString("Check_All"));
  }

  /* (non-Javadoc)
   * @see org.eclipse.jface.window.Window#close()
   */
  @Override
  public boolean close() {

    // Widget state is copied into plain fields here, before super.close() disposes the widgets.
    // The getters then keep working after the dialog is gone, and from any thread. This runs on
    // every close, Cancel included.
    fileFilter = fileFilterCombo.getText();
    path = new File(pathText.getText());
    includeHiddenFiles = includeHiddenButton.getSelection();
    recurseSubdirectories = recurseButton.getSelection();
    // The order decides which scope wins when more than one radio reports selected, because
    // setSelection on an SWT radio does not clear its siblings. Optional buttons are null when the
    // current mode did not create them.
    if (specifiedPathButton.getSelection()) {
      scope = SpellCheckScope.SPECIFIED_PATH;
    } else if(currentDirectoryButton != null && currentDirectoryButton.getSelection()) {
      scope = SpellCheckScope.CURRENT_DIRECTORY;
    } else if(currentMapButton != null && currentMapButton.getSelection()) {
      scope = SpellCheckScope.DITA_MAP_HIERARCHY;
    } else if(openFilesButton != null && openFilesButton.getSelection() ) {
      scope = SpellCheckScope.ALL_OPENED_FILES;
    } else if(projectButton != null && projectButton.getSelection()) {
      scope = SpellCheckScope.PROJECT;
    } else if(selectedReferencesButton != null) {
      scope = SpellCheckScope.SELECTED_REFERENCES;
    }
    // The icons are created once per dialog object, at construction, and are released here on
    // every close.
    browseIcon.dispose();
    optionsIcon.dispose();
    return super.close();
  }

  /**
   * Get the file filter.
   * 
   * @return The file filter.
   */
  public String getFileFilter() {
    return fileFilter;
  }

  /**
   * Get the path to scan.
   * 
   * @return The path.
   */
  public File getPath() {
    return path;
  }
  
  /**
   * Update scope selection state.
   * @param initialScope The initial scope code.
   * @param directoryEnabled <code>true</code> to enable the current directory and opened files options.
   * @param currentMapEnabled <code>true</code> to enable the current DITA map option.
   */
  private void updateScopeSelection(
      int initialScope, 
      boolean directoryEnabled,
      boolean currentMapEnabled) {
    
    // Scope options that this mode did not create are null and are skipped throughout.
    if(currentDirectoryButton != null) {
      currentDirectoryButton.setEnabled(directoryEnabled);
    }
    
    if(currentMapButton != null) {
      currentMapButton.setEnabled(currentMapEnabled);
    }
    
    if(openFilesButton != null) {
      openFilesButton.setEnabled(directoryEnabled);
    }
    
    // Specified path
    if(initialScope == 0) {
      specifiedPathButton.setSelection(true);
    // Project
    } else if(initialScope == 2) {
      if(projectButton != null) {
        projectButton.setSelection(true);
      }
    // Selected references
    } else if(initialScope == 3) {
      if(selectedReferencesButton != null) {
        selectedReferencesButton.setSelection(true);
      }
    // Current directory
    } else if(initialScope == 1) {
      if(currentDirectoryButton != null) {
        currentDirectoryButton.setSelection(true);
      }
    // Current DITA map hierarchy
    } else if(initialScope == 5) {
      if(currentMapButton != null) {
        currentMapButton.setSelection(true);
      }
    // Selected references
    } else if(initialScope == 6) {
      if(selectedReferencesButton != null) {
        selectedReferencesButton.setSelection(true);
      }
    // All opened files
    } else if(initialScope == 7) {
      if(openFilesButton != null) {
        openFilesButton.setSelection(true);
      }
    } else if(initialScope == 4) {
      if (currentMapButton != null) {
        currentMapButton.setVisible(currentMapEnabled);
      }
      if (currentDirectoryButton != null && currentDirectoryButton.getSelection()
          && !directoryEnabled) {
        //The current directory option is disabled, fall back to the specified path option.
        specifiedPathButton.setSelection(true);
      }
      if (currentMapButton != null && currentMapButton.getSelection() && !currentMapEnabled) {
        //The current map option is disabled, fall back to the specified path option.
        specifiedPathButton.setSelection(true);
      }
      if (openFilesButton != null && openFilesButton.getSelection()
          && !directoryEnabled) {
        //The opened files option is disabled, fall back to the specified path option.
        specifiedPathButton.setSelection(true);
      }
    }
    
    // This runs after the selection is set, so the path field, browse item and recurse box match
    // it.
    updateControlStates();
  }

  /**
   * @return The selected scope.
   */
  public SpellCheckScope getScope() {
    return scope;
  }

  /**
   * Update control states.
   */
  private void updateControlStates() {
    browseItem.setEnabled(specifiedPathButton.getSelection());
    pathText.setEnabled(specifiedPathButton.getSelection());
    // Recursion does not apply to the current DITA map hierarchy, so the box is greyed out. Its
    // checked value is still read in close().
    if(currentMapButton != null && currentMapButton.getSelection()) {
      recurseButton.setEnabled(false);
    } else {
      recurseButton.setEnabled(true);
    }
  }

  /**
   * Browse for a path.
   */
  private void browsePath() {
    // A null result leaves the path field unchanged.
    String path = new DirectoryChooser(
        getShell(),
        SWT.OPEN | SWT.SINGLE).open();

    if (path != null) {
      pathText.setText(path);
    }
  }
  
  
  @Override
  protected Control createDialogArea(Composite parent) {
    Composite area = (Composite) super.createDialogArea(parent);

    // The group has three columns: the specified path row holds the radio, the text field and the
    // browse toolbar. Every other radio spans all three.
    Group scopeGroup = SwtUtil.createGroup(area, SWT.NONE, 3);
    scopeGroup.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
    scopeGroup.setText(messages.getString("Scope"));

    //if not in project mode
    if (!projectMode) {
      currentMapButton = SwtUtil.createRadioButton(
          scopeGroup, 
          messages.getString("Current_DITA_Map_hierarchy"));
      GridData layoutData = new GridData(SWT.FILL, SWT.NONE, true, false);
      layoutData.horizontalSpan = 3;
      currentMapButton.setLayoutData(layoutData);
    } 
    
    if(projectMode) {
      openFilesButton = SwtUtil.createRadioButton(
          scopeGroup, 
          messages.getString("All_opened_files"));
      GridData layoutData = new GridData(SWT.FILL, SWT.NONE, true, false);
      layoutData.horizontalSpan = 3;
      openFilesButton.setLayoutData(layoutData);
      
      currentDirectoryButton = SwtUtil.createRadioButton(
          scopeGroup, 
          messages.getString("Current_file_directory"));
      GridData layoutData2 = new GridData(SWT.FILL, SWT.NONE, true, false);
      layoutData2.horizontalSpan = 3;
      currentDirectoryButton.setLayoutData(layoutData2);
    
      projectButton = SwtUtil.createRadioButton(
          scopeGroup, 
          messages.getString("Project"));
      GridData layoutData3 = new GridData(SWT.FILL, SWT.NONE, true, false);
      layoutData3.horizontalSpan = 3;
      projectButton.setLayoutData(layoutData3);
    }
    
      // This button is created in both modes and is never null after this method, unlike the other
      // optional scope buttons.
      selectedReferencesButton = SwtUtil.createRadioButton(
          scopeGroup, 
          projectMode ? messages.getString("Project_selected_resources"):
            messages.getString("Selected_references"));
      GridData layoutData = new GridData(SWT.FILL, SWT.NONE, true, false);
      layoutData.horizontalSpan = 3;
      selectedReferencesButton.setLayoutData(layoutData);

    specifiedPathButton = SwtUtil.createRadioButton(
        scopeGroup,
        messages.getString("Specified_path") + ":");
    pathText = SwtUtil.createText(scopeGroup);

    final ToolBar toolBar = new ToolBar(scopeGroup, SWT.FLAT);

    browseItem = new ToolItem(toolBar, SWT.PUSH);
    browseItem.setImage(browseIcon);
    browseItem.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent event) {
        browsePath();
      }
    });

    // SWT fires this for the radio being deselected as well as the one being selected. The handler
    // only rereads the current state, so either event gives the same result.
    SelectionAdapter selectionAdapter = new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent event) {
        updateControlStates();
      }
    };
    specifiedPathButton.addSelectionListener(selectionAdapter);
    selectedReferencesButton.addSelectionListener(selectionAdapter);
    if (currentDirectoryButton != null) {
      currentDirectoryButton.addSelectionListener(selectionAdapter);
    }
    if (currentMapButton != null) {
      currentMapButton.addSelectionListener(selectionAdapter);
    }
    if (openFilesButton != null) {
      openFilesButton.addSelectionListener(selectionAdapter);
    }
    if (projectButton != null) {
      projectButton.addSelectionListener(selectionAdapter);
    }
    

    Group optionsGroup = SwtUtil.createGroup(area, SWT.NONE, 1);
    optionsGroup.setText(messages.getString("Options"));
    GridData layoutData7 = new GridData(SWT.FILL, SWT.NONE, true, false);
    optionsGroup.setLayoutData(layoutData7);

    Composite filterComposite = SwtUtil.createComposite(optionsGroup, 2, SWT.NONE);
    GridData layoutData6 = new GridData(SWT.FILL, SWT.NONE, true, false);
    filterComposite.setLayoutData(layoutData6);

    SwtUtil.createLabel(filterComposite, messages.getString("File_filter")+":");

    fileFilterCombo = new Combo(filterComposite, SWT.DROP_DOWN);
    fileFilterCombo.setItems(FilePatterns.getPatterns());
    GridData layoutData5 = new GridData(SWT.FILL, SWT.NONE, true, false);
    fileFilterCombo.setLayoutData(layoutData5);
    fileFilterCombo.setToolTipText(messages.getString("Pattern_file_filter_tooltip"));
    // This preselects the first pattern; SWT ignores the index if the list is empty.
    fileFilterCombo.select(0);

    Composite composite = SwtUtil.createComposite(optionsGroup, 2, SWT.NONE);

    recurseButton = SwtUtil.createCheckBox(
        composite, 
        projectMode ? 
            messages.getString("Recurse_subdirectories") 
            : messages.getString("Recurse_references"));
    // This matches the field's default of true.
    recurseButton.setSelection(true);
    includeHiddenButton = SwtUtil.createCheckBox(composite, messages.getString("Include_hidden_files"));
    GridData layoutData4 = new GridData(SWT.LEFT, SWT.NONE, true, false);
    includeHiddenButton.setLayoutData(layoutData4);
    
    
    Composite cmpOptions = SwtUtil.createComposite(optionsGroup, 2, SWT.NONE);
    
    SwtUtil.createLabel(cmpOptions, messages.getString("Spell_Check")+ " " +  messages.getString("Options") + ":");
    
    Button openPrefencesButton = SwtUtil.createImageButton(cmpOptions, optionsIcon);
    
    openPrefencesButton.setToolTipText(messages.getString("Spell_Check")+ " - " +  messages.getString("Options"));
    
    openPrefencesButton.setLayoutData(new GridData(SWT.LEFT, SWT.NONE, true, false));
    
    openPrefencesButton.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent event) {
        openSpellCheckPreferences();
      }
    });
    

    // This must run last. updateControlStates touches the path field, browse item and recurse box,
    // which only exist from this point on.
    updateScopeSelection(initialScope, hasCurrentEditor, hasSystemId);
    
    return area;
  }

  /**
   * Is recurse subdirectories.
   * 
   * @return <code>true</code> if recurse subdirectories are set.
   */
  public boolean isRecurseSubdirectories() {
    return recurseSubdirectories;
  }

  /**
   * Is include hidden files.
   * 
   * @return <code>true</code> if include hidden files is checked.
   */
  public boolean isIncludeHiddenFiles() {
    return includeHiddenFiles;
  }

  @Override
  protected String getTitleKey() {
    return "Check_Spelling_in_Files";
  }

  @Override
  public String getHelpPageID() {
    return "spell-check-in-files";
  }
  
  /**
   * Opens a preference dialog in which user can configure Spell Checker preferences.
   */
  private void openSpellCheckPreferences() {
    SwtUtil.syncExec(new Runnable() {
      @Override
      public void run() {
        // The same page ID is passed both as the page to show and as the only page listed, so just
        // the spell check page appears.
        PreferenceDialog pref = PreferencesUtil.createPreferenceDialogOn(
            SwtUtil.getActiveShell(),
            EditorPlugin.computePreferencesPageID("SpellCheckPreferencePage"),
            new String[] {EditorPlugin.computePreferencesPageID("SpellCheckPreferencePage")}, //The pages to display
            null);
        pref.open();
      }
    });
  }
}
