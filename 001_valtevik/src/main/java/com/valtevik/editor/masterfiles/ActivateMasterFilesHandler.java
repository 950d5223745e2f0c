/*
 * Turns on main-files support for a project chosen in the workbench. canActivate stores the
 * selected project in a field and enables the command only when that project has no saved state or
 * its saved state is disabled. doExecute later reads that field on the UI thread.
 * activateMasterFiles either reuses the folder named by the saved state or deletes and recreates a
 * "_MainFiles_" folder with a fresh state. It then saves the enabled state under the project name
 * and reports the project location to ErrorMessenger's master files support. Because the field is
 * shared, canActivate must run before doExecute.
 */
package com.valtevik.editor.masterfiles;

import com.valtevik.editor.EditorUtil;
import com.valtevik.editor.swtutil.SwtUtil;

import java.net.MalformedURLException;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.annotations.obfuscate.SkipLevel;
import ro.sync.annotations.obfuscate.SkipObfuscate;
import ro.sync.exml.ErrorMessenger;
import ro.sync.exml.masterfiles.EclipseMasterFilesStatePO;
import ro.sync.usage.UsageTracker;

/**
 * Activate master files support for the current selected project.
 */
@SkipObfuscate(classes = SkipLevel.NOT_SPECIFIED, fields = SkipLevel.NOT_SPECIFIED, methods = SkipLevel.PUBLIC)
public class ActivateMasterFilesHandler extends MFHandler {
  
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(ActivateMasterFilesHandler.class.getName());
  
  /**
   * The currently selected project.
   */
  private IProject project;
  
  /**
   * Activates master files support for the given container.
   * 
   * @param container target container.
   */
  private void activateMasterFiles(IProject container) {
    
    if (UsageTracker.isEnabled()) {
      UsageTracker.getInstance().track("COMMAND_CALL/MENU/Activate_MasterFiles");
    }

    if (logger.isDebugEnabled()) {
      logger.debug("Activate MF support for project: "+ container.getName());
    }

    // Saved states are looked up by project name.
    EclipseMasterFilesStatePO state = MasterFilesStates.getInstance().getState(container.getName());
    IFolder mfFolder = null;
    
    // A saved state means support was set up before, so its folder name is reused instead of the
    // default one.
    if (state != null) {
      // Previous state.
      mfFolder = container.getFolder(state.getMfFolderName());
      // getFolder returns a handle even for a missing folder, so exists() decides whether to
      // unhide it. A missing folder is not recreated on this path.
      if (mfFolder != null && mfFolder.exists()) {
        try {
          // Show it even it exists
          mfFolder.setHidden(false);
        } catch (CoreException e1) {
          logger.error(e1.getMessage(), e1);
        }
      }
    } else {
      // Create state.
      mfFolder = container.getFolder("_MainFiles_");
      if(logger.isDebugEnabled()) {
        logger.debug("Master Files folder: "+mfFolder.getLocation());
      }
      
      // An existing folder with the default name is force-deleted first. A failed delete is only
      // logged, and creation is still attempted.
      if(mfFolder.exists()) {
        try {
          mfFolder.delete(true, new NullProgressMonitor());
        } catch (CoreException e1) {
          logger.error(e1.getMessage(), e1);
        }
      }
     
      try {
        // The state is created only after the folder is created. If create throws, state stays
        // null and the save step below is skipped, even though the folder handle is non-null.
        mfFolder.create(8192, true, new NullProgressMonitor());
        state = new EclipseMasterFilesStatePO();
      } catch (CoreException e1) {
        logger.error(e1.getMessage(), e1);
      }        
    }
    
    if(logger.isDebugEnabled()) {
      logger.debug("MFFolder: "+mfFolder);
    }
    
    if(mfFolder != null) {
      try {
        // Refreshes the whole subtree so the workspace sees the folder's contents. A failure here
        // is ignored.
        mfFolder.refreshLocal(IResource.DEPTH_INFINITE, new NullProgressMonitor());
      } catch (CoreException e1) {
      }
    }
    
    // Save state
    if(state != null && mfFolder != null) {
      // Runs on both paths. The folder name is written back from the handle, so a reused state
      // keeps its name and a new state gets "_MainFiles_".
      state.setEnabled(true);
      state.setMfFolderName(mfFolder.getName());
      state.setProjectName(container.getName());
      MasterFilesStates.getInstance().saveState(container.getName(), state);
      
      try {
        // The project location is passed as a URL with true. If it cannot become a URL, the error
        // is logged only at debug level and the saved state stays enabled.
        ErrorMessenger.getInstance().getMasterFilesSupport().updateMasterFilesSupport(container.getLocationURI().toURL(), true);
      } catch (MalformedURLException e1) {
        if(logger.isDebugEnabled()) {
          logger.debug("Cannot enable master files support:"+e1, e1);
        }
      }
    }
  }
  
  @Override
  protected String getCommandId() {
    return "Activate_MasterFiles";
  }
  
  @Override
  protected void doExecute(ExecutionEvent event) {
    // The runnable reads the project field when it runs, so it acts on the value stored by the
    // last canActivate.
    SwtUtil.asyncExec(() -> {
      if(project != null) {
        activateMasterFiles(project);
        EditorUtil.refreshViews();
      }
    });
  }

  @Override
  protected boolean canActivate(Object pathAtEventTime) {
    // The cast relies on the object being an IProject, which isApplicableTo tests. A null passes
    // the cast and leaves the command disabled.
    project = (IProject) pathAtEventTime;
    
    boolean activeEnabled = false;
    if(project != null) {
      // Check the state. If it is disabled or does not exist enable the command.
      EclipseMasterFilesStatePO state = MasterFilesStates.getInstance().getState(project.getName());
      // Example: a saved state with enabled false enables the command, while an enabled state
      // disables it.
      if(state == null || !state.isEnabled()) {
        activeEnabled = true;
      }
    }
    return activeEnabled;
  }

  @Override
  protected boolean isApplicableTo(Object pathAtEventTime) {
    return (pathAtEventTime instanceof IProject);
  }
}
