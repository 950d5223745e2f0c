/*
 * Presents detection results from a shared DetectionWizardModel as a tree, or as an explanatory
 * message when no main files were found. createControl builds a StackLayout holding the tree panel
 * and the message label. setVisible reloads from the model only when the model's result object has
 * changed, and chooses which control is on top. The page counts as complete after the first
 * selection-state change in the tree. Moving to the next page requires selected files in the tree,
 * and getSelectedFiles exposes them for the following page.
 */
package com.valtevik.editor.masterfiles.detection.ui;

import com.valtevik.editor.EditorPlugin;
import com.valtevik.editor.swtutil.SwtUtil;

import java.text.MessageFormat;
import java.util.List;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.PlatformUI;

import ro.sync.exml.masterfiles.detection.DetectionResult;
import ro.sync.exml.masterfiles.detection.ui.DetectionWizardModel;
import ro.sync.exml.masterfiles.detection.ui.SelectionStateListener;
import ro.sync.exml.modules.format.DocumentType;
import ro.sync.i18n.Translator;
import ro.sync.i18n.TranslationManager;
import ro.sync.ui.application.HelpPageProvider;

public class MainFilesSelectionPage extends WizardPage implements HelpPageProvider {
  
  
  /**
   * Resource bundle
   */
  protected static final Translator messages = TranslationManager.getTranslator();
  
  
  /**
   * Wizard model.
   */
  private final DetectionWizardModel model;
  
  /**
   * The result of the detection currently displayed by the page.
   */
  private DetectionResult detectionResult;
  
  /**
   * The viewer with the detected main files.
   */
  private DetectedFilesTree detectedFilesTree;
  
  /**
   * A message label that indicates an empty list of main files.
   */
  private Label emptyMessageLabel;
  
  /**
   * The layout manager used to switch between the {@link #emptyMessageLabel} and the {@link #treePanel} controls.
   */
  private final StackLayout stackLayout = new StackLayout();
  
  /**
   * The page container.
   */
  private Composite pageContainer;

  /**
   * The panel for the main files tree.
   */
  private Composite treePanel;

  
  /**
   * Creates a wizard page with detected main files. 
   *  
   * @param model The wizard model.
   */
  public MainFilesSelectionPage(DetectionWizardModel model) {
    super(messages.getString("Select_main_files_to_add_in_project"),
          messages.getString("Select_main_files_to_add_in_project"), null);
    this.model = model;
    // Initially there's no selection.
    setPageComplete(false);
  }

  public String getHelpPageID() {
    return "detecting-main-files";
  }

  public void createControl(Composite parent) {
    pageContainer = SwtUtil.createComposite(parent, 1, 0);
    // The StackLayout shows one child at a time: either the tree panel or the empty message label.
    pageContainer.setLayout(stackLayout);
    
    treePanel = SwtUtil.createComposite(pageContainer, 1, 0);
    detectedFilesTree = new DetectedFilesTree(treePanel);
    detectedFilesTree.getTree().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    
    detectedFilesTree.addSelectionStateListener(new SelectionStateListener() {
      @Override
      public void selectionStateChanged(boolean selectionEmptyStateChanged) {
        // Any selection-state change marks the page complete, even one that empties the selection.
        // canFlipToNextPage separately requires a non-empty selection.
        MainFilesSelectionPage.this.setPageComplete(true);
      }
    });
    
    Composite selectButtonsPanel = new Composite(treePanel, SWT.NONE);
    // Two columns place the two buttons side by side.
    GridLayout gl = new GridLayout(2, false);
    gl.marginWidth = 0;
    gl.marginBottom = 5;
    gl.marginHeight = 0;
    selectButtonsPanel.setLayout(gl);
 
    selectButtonsPanel.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
    
    Button selectAllBtn = SwtUtil.createButton(selectButtonsPanel, messages.getString("Select_main_files"));
    selectAllBtn.setLayoutData(new GridData(SWT.LEFT, SWT.NONE, false, false));
    selectAllBtn.setToolTipText(messages.getString("Select_all_possible_main_files"));
    selectAllBtn.addSelectionListener(
        new SelectionAdapter() {
          @Override
          public void widgetSelected(SelectionEvent e) {
            detectedFilesTree.selectMainFiles();
          }
        });
    
    Button deselectAllBtn = SwtUtil.createButton(selectButtonsPanel, messages.getString("Deselect_all"));
    // Grabbing horizontal space lets the second column take the remaining width, which keeps both
    // buttons packed to the left.
    deselectAllBtn.setLayoutData(new GridData(SWT.LEFT, SWT.NONE, true, false));
    deselectAllBtn.addSelectionListener(
        new SelectionAdapter() {
          @Override
          public void widgetSelected(SelectionEvent e) {
            detectedFilesTree.deselectAll();
          }
        });
    
    emptyMessageLabel = new Label(pageContainer, SWT.NONE);
    // The tree stays on top until setVisible finds a result with no main files.
    stackLayout.topControl = treePanel;
    
    String helpPageID  = getHelpPageID();
    if (helpPageID != null && !"no_help_page_id".equals(helpPageID)) {
      PlatformUI.getWorkbench().getHelpSystem().setHelp(pageContainer, 
          EditorPlugin.getPluginID() + "." + helpPageID);
    }
    
    setControl(pageContainer);
  }

  @Override
  public void setVisible(boolean visible) {
    DetectionResult newDetectionResult = model.getDetectionResult();
    // The comparison is by reference, so showing the page again with the same result object does
    // not reset the tree.
    if (newDetectionResult != null && detectionResult != newDetectionResult) {
      detectionResult = newDetectionResult;
      if (detectionResult.getMainFiles().isEmpty()) {
        String detectedFormatLabel = "";
        DocumentType format = detectionResult.getDocumentType();
        // Known formats get a translated label and WSDL gets fixed text. Any other format leaves
        // the label empty in the message.
        if (format == DocumentType.XML_SCHEMA) {
          detectedFormatLabel = messages.getString("XML_schema");
        } else if (format == DocumentType.WSDL) {
          detectedFormatLabel = "WSDL";
        } else if (format == DocumentType.XSLT) {
          detectedFormatLabel = messages.getString("XSLT_Stylesheet");
        } else if (format == DocumentType.RELAX_NG) {
          detectedFormatLabel = messages.getString("RELAX_NG_Schema");
        } else if (format == DocumentType.SCHEMATRON) {
          detectedFormatLabel = messages.getString("Schematron_schema");
        } else if (format == DocumentType.DITA) {
          detectedFormatLabel = messages.getString("Dita_resource");
        } else if (format == DocumentType.DITA_OT_PROJECT) {
          detectedFormatLabel = messages.getString("Dita_ot_project");
        }
        emptyMessageLabel.setText(MessageFormat.format(messages.getString("No_main_files_detected_explanation"), detectedFormatLabel));
        stackLayout.topControl = emptyMessageLabel;
        
        // In this branch the result is non-null and empty, so the description is always set.
        if (detectionResult == null || detectionResult.getMainFiles().isEmpty()) {
          setDescription(messages.getString("No_main_files_detected"));
        }
      } else {
        setDescription(messages.getString("Select_main_files_to_add_in_project"));
        stackLayout.topControl = treePanel;
        // The tree receives all files, their references and referrers, and the detected main
        // files.
        detectedFilesTree.setDetectionData(
            detectionResult.getAllFiles(),
            detectionResult.getReferences(),
            detectionResult.getReferrers(),
            detectionResult.getMainFiles());
      }
      
      // Lays the container out again so the StackLayout shows the new top control.
      pageContainer.layout();
    }
    // Once the control is disposed, the super call is skipped and only the model check above runs.
    if (!getControl().isDisposed()) {
      super.setVisible(visible);
    }
  }
  
  public boolean canFlipToNextPage() {
    // Next is enabled only when the tree has at least one selected file. This needs createControl
    // to have built the tree.
    return !detectedFilesTree.getSelectedFiles().isEmpty();
  }
  
  /**
   * Get the selected files.
   * 
   * @return The selected files.
   */
  public List<String> getSelectedFiles() {
    return detectedFilesTree.getSelectedFiles();
  }
  
}
