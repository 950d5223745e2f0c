package com.valtevik.editor.masterfiles.detection.ui;

import com.valtevik.editor.EditorPlugin;
import com.valtevik.editor.swtutil.SwtUtil;

import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFolder;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.help.WorkbenchHelpSystem;

import ro.sync.i18n.TranslationManager;
import ro.sync.i18n.Translator;

/**
 * Wizard dialog for main file detection. Next waits for the detection thread instead of blocking
 * the UI thread.
 */
public class DetectMainFilesWizardDialog extends WizardDialog {
  
  
  /**
   * Resource bundle
   */
  protected static final Translator messages = TranslationManager.getTranslator();
  

  /**
   * Constructor.
   * 
   * @param parentShell Shell.
   * @param startPath Start path
   * @param mainFilesFolder Destination folder
   */
  public DetectMainFilesWizardDialog(
      Shell parentShell, 
      IContainer startPath,
      IFolder mainFilesFolder) {
    super(
        parentShell, 
        new DetectMainFilesWizard(
            startPath,
            mainFilesFolder));
  }
  
  @Override
  protected void configureShell(Shell newShell) {
    newShell.setText(messages.getString("Detect_main_files"));
    // The cast holds because the constructor always installs a DetectMainFilesWizard.
    String helpPageID  = ((DetectMainFilesWizard) getWizard()).getHelpPageID();
    if (helpPageID != null && !"no_help_page_id".equals(helpPageID)) {
      try {
        // If the help system is not this workbench type, the cast throws and the catch below makes
        // the generic call instead.
        WorkbenchHelpSystem helpSystem = (WorkbenchHelpSystem)PlatformUI.getWorkbench().getHelpSystem();
        helpSystem.setHelp(newShell, EditorPlugin.getPluginID() + "." + helpPageID);
      } catch (Throwable t) {
        // Falls back to the generic help system.
        PlatformUI.getWorkbench().getHelpSystem().setHelp(newShell, EditorPlugin.getPluginID() + "." + helpPageID);
      }
    } 
    super.configureShell(newShell);
  }
  
  @Override
  protected void nextPressed() {
    IWizardPage currentPage = getCurrentPage();
    IWizardPage nextPage = currentPage.getNextPage();
    if (nextPage == null) {
      return;
    }
    
    if (currentPage instanceof DetectionProgressPage) {
      // Detection started. If the user requests to go to the next page before detection ends, we have to disable the "Next" button 
      // and wait condition in a separate thread to unlock the progress. Otherwise the SWT thread would lock. 
      final Thread detectorThread = ((DetectionProgressPage)currentPage).startDetection();
      
      if (detectorThread == null) {
        return;
      }
      // Next is disabled so repeated presses cannot start further waiting threads.
      getButton(IDialogConstants.NEXT_ID).setEnabled(false);
      new Thread(new Runnable() {
        @Override
        public void run() {
          try {
            detectorThread.join();
          } catch (InterruptedException e) {
            // Even after an interruption, the finally block still schedules the page switch.
            return;
          } finally {
            // showPage must run on the SWT thread, so the switch is posted back to it.
            SwtUtil.asyncExec(new Runnable(){
              @Override
              public void run() {
                // The dialog may have closed while detection was running.
                if (!nextPage.getControl().isDisposed()) {
                  showPage(nextPage);
                }
              }
            });
          }
        }
      }).start();
    } else {
      // Compute the selection before the page gets disposed.
      if (currentPage instanceof MainFilesSelectionPage && nextPage instanceof MainFilesListPage) {
        ((MainFilesListPage)nextPage).setFiles(((MainFilesSelectionPage)currentPage).getSelectedFiles());
      }
      
      showPage(nextPage);
    }
  }
  
  /**
   * Returns the detected files.
   * 
   * @return the detected files.
   */
  public List<String> getDetectedFiles(){
    // The result comes from the wizard's main files, which are read after the dialog returns OK.
    return ((DetectMainFilesWizard)getWizard()).getMainFiles();
  }

  @Override
  public boolean close() {
    // The page is looked up by name. Detection is stopped on every close, whether by finishing or
    // by cancelling.
    IWizardPage detectionPage = getWizard().getPage("Choose_the_Main_Files_detection_type");
    if (detectionPage instanceof DetectionProgressPage) {
      // Stop detection gracefully as requested by the user.
      ((DetectionProgressPage)detectionPage).cancelDetection();
    }
    return super.close();
  }
}
