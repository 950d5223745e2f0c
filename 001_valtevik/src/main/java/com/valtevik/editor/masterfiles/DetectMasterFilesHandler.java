/*
 * Lets the user pick detected main files under a selected container and links them into the
 * project's main files folder. canActivate stores the selected container and resolves the main
 * files folder from the saved state of the container's project. It enables the command only when
 * that state is enabled and the folder exists. doExecute then uses both stored fields. When the
 * selection lies inside the main files folder, the stored container is replaced by the whole
 * project. After the wizard closes with OK, the chosen URLs are grouped by file name, each group
 * creates its links in the folder, and the folder is refreshed one level deep.
 */
package com.valtevik.editor.masterfiles;

import com.valtevik.editor.masterfiles.detection.ui.DetectMainFilesWizardDialog;
import com.valtevik.editor.resources.ResourceLocator;
import com.valtevik.editor.swtutil.SwtUtil;

import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.window.Window;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.annotations.obfuscate.SkipLevel;
import ro.sync.annotations.obfuscate.SkipObfuscate;
import ro.sync.exml.masterfiles.EclipseMasterFilesStatePO;
import ro.sync.usage.UsageTracker;

/**
 * Detects a set of main files on the selected folder and allows the user to choose which to add to the main files folder.
 */
@SkipObfuscate(classes = SkipLevel.NOT_SPECIFIED, fields = SkipLevel.NOT_SPECIFIED, methods = SkipLevel.PUBLIC)
public class DetectMasterFilesHandler extends MFHandler {
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(DetectMasterFilesHandler.class.getName());

  /**
   * The selected container.
   */
  private IContainer container;
  
  /**
   * The MainFiles folder.
   */
  private IFolder mfFolder;
  
  
  /**
   * Detect main files for the given container.
   * 
   * @param container The container.
   */
  private void detectMasterFiles(IContainer container) {
    if(logger.isDebugEnabled()) {
      logger.debug("Detect MF files for: "+container.getName());
    }
    
    
    // Detection starts from the stored container, and the stored folder is the destination. Both
    // come from the last canActivate.
    DetectMainFilesWizardDialog dialog = new DetectMainFilesWizardDialog(
        SwtUtil.getActiveShell(),
        container,
        mfFolder
        );
    // Any result other than OK leaves the folder untouched.
    if(dialog.open() == Window.OK){
      List<String> detectedURLs = dialog.getDetectedFiles();
      //Group main files
      Map<String, MainFileGroup> fileGroups = new HashMap<>();
      // Files are grouped by simple name, so two files called a.xml in different folders end up in
      // one MainFileGroup.
      for (Iterator<String> iterator = detectedURLs.iterator(); iterator.hasNext();) {
        String url =  iterator.next();
        try {
          // A URL with no matching workspace file gives null and is skipped. A malformed URL
          // throws, is logged, and the loop continues with the next URL.
          IFile detectedFile = ResourceLocator.findFile(new URL(url));
          if (detectedFile != null) {
            String name = detectedFile.getName();
            MainFileGroup mainFileGroup = fileGroups.get(name);
            if (mainFileGroup != null) {
              mainFileGroup.addFile(detectedFile);
            } else {
              fileGroups.put(name, new MainFileGroup(detectedFile));
            }
          }
        } catch (Exception e) {
          logger.error(e.getMessage(), e);
        }
      }
        
      // Create links for groups.
      for (MainFileGroup mainFileGroup : fileGroups.values()) {
        mainFileGroup.createLinks(mfFolder);
      }
        
      fileGroups.clear();
    
      try {
        // Refreshes only the folder and its direct children so the new entries appear.
        mfFolder.refreshLocal(IResource.DEPTH_ONE, new NullProgressMonitor());
      } catch (CoreException e) {
        logger.error(e.getMessage(), e);
      }
    }
  }
  
  @Override
  protected void doExecute(ExecutionEvent event) {
    if(UsageTracker.isEnabled()) {
      UsageTracker.getInstance().track("COMMAND_CALL/MENU/Detect_MasterFiles");
    }
    // container is null when canActivate last received null.
    if(container != null) {
      detectMasterFiles(container);
    }
  }
  
  @Override
  protected String getCommandId() {
    return "Detect_MasterFiles";
  }
  

  @Override
  protected boolean canActivate(Object pathAtEventTime) {
    container = (IContainer) pathAtEventTime;

    boolean activeEnabled = false;
    // findProject comes from MFHandler. The local variable shadows the field, so below,
    // this.container is the selection and container is its project.
    IProject container = findProject(this.container);
    if(container != null) {
      // The command is enabled only when the state exists and is enabled.
      EclipseMasterFilesStatePO state = MasterFilesStates.getInstance().getState(container.getName());
      if(state != null && state.isEnabled()){
        // Check the selected files if it is in the MF folder.
        mfFolder = container.getFolder(state.getMfFolderName());
        if(mfFolder != null && mfFolder.exists()){
          IPath relativePath = mfFolder.getProjectRelativePath();
          
          IPath resourceRelativePath = this.container.getProjectRelativePath();
          // matchingFirstSegments counts equal leading segments. The selection is the folder or
          // lies inside it when every folder segment matches. Example: folder "mf" has 1 segment,
          // and the selection "mf/sub" matches 1 segment, so 1 == 1.
          int matchPercent = resourceRelativePath.matchingFirstSegments(relativePath);
          if( matchPercent == relativePath.segmentCount()){
            // The resource is in MFFolder
            this.container = container;
          }
          // The command is enabled whether or not the selection is inside the folder.
          activeEnabled = true;
        }
      }
    }
    return activeEnabled;
  }

  @Override
  protected boolean isApplicableTo(Object pathAtEventTime) {
    return pathAtEventTime instanceof IContainer;
  }

}
