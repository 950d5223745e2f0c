/*
 * Answers which main files apply to a resource URL by merging two sources. One is a
 * ValidationMasterFilesFinder; the other is the project state of the workspace project that holds
 * the resource. getMasterFiles returns a sorted list without duplicates directly. The request
 * methods instead pass results to a consumer, wrapping it in a CombinedMasterFilesConsumer with
 * the validation list when a project state exists. Project states come from MasterFilesStates by
 * project name, and the constructor registers this class's MasterFilesRegistry with it. All
 * listener registration is delegated to that registry. updateMasterFilesSupport maps a location
 * URL to an open project, updates that project's state and, on disable, fires a change event.
 */
package com.valtevik.editor.masterfiles;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.valtevik.editor.resources.ResourceLocator;
import ro.sync.basic.util.Equaler;
import ro.sync.exml.masterfiles.CombinedMasterFilesConsumer;
import ro.sync.exml.masterfiles.MasterFilesConsumer;
import ro.sync.exml.masterfiles.MasterFilesException;
import ro.sync.exml.masterfiles.MasterFilesListener;
import ro.sync.exml.masterfiles.MasterFilesRegistry;
import ro.sync.exml.masterfiles.MasterFilesSupport;
import ro.sync.exml.masterfiles.ProjectMasterFilesState;
import ro.sync.exml.masterfiles.ProjectStateListener;
import ro.sync.exml.masterfiles.URLComparator;
import ro.sync.exml.masterfiles.ValidationMasterFilesFinder;

/**
 * Master files support. Uses the project "Master files" support and the
 * master files stored at the validation layer.
 */
public class ProjectMasterFilesSupport extends MasterFilesSupport {
  
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(ProjectMasterFilesSupport.class.getName());
  
  /**
   * Validation support master files finder.
   */
  private ValidationMasterFilesFinder masterFilesFinder;
  
  /**
   * Registry for master files selection.
   */
  private MasterFilesRegistry masterFilesRegistry = new MasterFilesRegistry();
  
  /**
   * Constructor.
   */
  public ProjectMasterFilesSupport() {
    masterFilesFinder = new ValidationMasterFilesFinder();
    // The registry is registered with the shared states object, and each new instance registers
    // its own registry.
    MasterFilesStates.getInstance().registerListener(masterFilesRegistry);
  }
  
  /**
   * @see MasterFilesSupport#getMasterFiles(URL, String, boolean)
   */
  @Override
  public List<URL> getMasterFiles(URL resourceUrl, String schemaUrl, boolean onlyFromProjectState) throws MasterFilesException {
    // URLComparator orders the set and drops URLs it considers equal, so a URL found by both
    // sources appears only once.
    TreeSet<URL> result = new TreeSet<URL>(new URLComparator());
    
    // The validation ones
    List<URL> fromValidation = masterFilesFinder.findMasterFiles(resourceUrl, schemaUrl);
    // The finder may return null, in which case nothing is added.
    if(fromValidation != null) {
      result.addAll(fromValidation);
    }
    
    // The project ones
    List<URL> fromProject = null; 
    // There is no project state when the URL is not a workspace file or its project has no state.
    // In that case only the validation results are returned.
    ProjectMasterFilesState projectState = getProjectState(resourceUrl);
    if(projectState != null) {
      fromProject = projectState.computeMasterFiles(resourceUrl, null, schemaUrl, onlyFromProjectState).getUrls();
      // getUrls may return null, and then nothing from the project is added.
      if(fromProject != null) {
        result.addAll(fromProject);
      }
    }
    
    if(logger.isDebugEnabled()) {
      logger.debug("Master files for: "+resourceUrl 
          + "\n from Validation:"+fromValidation
          + "\n Project: "+fromProject);
    }
    // Returns the URLs in comparator order, as a new list the caller may change.
    return new ArrayList<URL>(result);
  }
  
  /**
   * @see MasterFilesSupport#addMasterFilesListener(MasterFilesListener)
   */
  @Override
  public void addMasterFilesListener(MasterFilesListener listener) {
    masterFilesRegistry.addMasterFilesListener(listener);
  }
  
  /**
   * @see MasterFilesSupport#removeMasterFilesListener(MasterFilesListener)
   */
  @Override
  public void removeMasterFilesListener(MasterFilesListener listener) {
    masterFilesRegistry.removeMasterFilesListener(listener);
  }
  
  /**
   * Register a listener for project changes.
   * 
   * @param listener the listener.
   */
  public void addListener(ProjectStateListener listener) {
    masterFilesRegistry.addProjectStateListener(listener);
  }
  
  /**
   * Unregister a listener for project changes.
   * 
   * @param listener the listener.
   */
  public void removeListener(ProjectStateListener listener) {
    masterFilesRegistry.removeProjectStateListener(listener);
  }
  
  
  /**
   * Find a project for an URL.
   * 
   * @param currentUrl Current URL to be search for project.
   */
  public ProjectMasterFilesState getProjectState(URL currentUrl) {
    // A null URL, a URL outside the workspace and a malformed URL all give null. Only the
    // malformed case is logged, at debug level.
    ProjectMasterFilesState result = null;
    try {
      if(currentUrl != null) {
        IProject project = getProjectForUrl(currentUrl);
        if(project != null) {
          result = MasterFilesStates.getInstance().findState(project.getName());
        }
      }
    } catch (MalformedURLException e) {
      if(logger.isDebugEnabled()) {
        logger.debug(e.getMessage(), e);
      }
    }
    return result;
  }
  
  /**
   * Find the project to whom the current URL belongs.
   * 
   * @param currentUrl Current url of the selected resource.
   * 
   * @return The project to whom the resource belongs.
   * @throws MalformedURLException when address is in bad form.
   */
  private IProject getProjectForUrl(URL currentUrl) throws MalformedURLException {
    IProject project = null;
    // ResourceLocator maps the URL to a workspace file. Null means there is no matching file and
    // so no project.
    IFile file = ResourceLocator.findFile(currentUrl);
    if (file != null) {
      project = file.getProject();
    }
    return project;
  }

  /**
   * Results go to the consumer instead of being returned. With a project state, the validation
   * list is handed to a CombinedMasterFilesConsumer in URLS mode so the state's results can be
   * combined with it. Without a state, the validation list, which may be null, is given directly
   * and done() is called.
   */
  public void requestMasterFiles(URL resourceUrl, String schemaUrl, MasterFilesConsumer consumer) {
    // The validation ones
    List<URL> fromValidation = masterFilesFinder.findMasterFiles(resourceUrl, schemaUrl);
    ProjectMasterFilesState projectState = getProjectState(resourceUrl);
    if(projectState != null) {
      projectState
      .requestMasterFiles(
          resourceUrl, 
          schemaUrl, 
          new CombinedMasterFilesConsumer(
              consumer, 
              MasterFilesConsumer.RequestType.URLS, 
              fromValidation)
          );
    } else {
      consumer.acceptUrls(fromValidation);
      consumer.done();
    }
  }

  
  @Override
  public void updateMasterFilesSupport(URL url, boolean isEnabled) {
    IProject foundProject = null;
    try {
      // Scans every workspace project and compares only open, non-hidden ones. The first whose
      // location URL equals the given URL is used.
      IWorkspace workspace = ResourcesPlugin.getWorkspace();
      IWorkspaceRoot root = workspace.getRoot();
      IProject[] projects = root.getProjects();
      if(projects != null && projects.length > 0) {
        for (int i = 0; i < projects.length; i++) {
         
          if (projects[i].isOpen() && !projects[i].isHidden()) {
            // Searching for the project located at the given URL
            
            try {
              // If a project location cannot be converted to a URL, the error is logged and the
              // scan moves on to the next project.
              if(Equaler.verifyEquals(url, projects[i].getLocationURI().toURL()))  {
                foundProject = projects[i];
                break;
              }
            } catch (MalformedURLException e) {
              logger.error(e.getMessage(), e);
            }
          }
        }
      }
    } catch(Exception e) {
      // Any other failure during the scan is logged. foundProject then stays null unless a match
      // was already recorded.
      logger.error(e.getMessage(), e);
    }
    
    if(foundProject != null) {
      // updateState records the flag under the project name. If no project matched, nothing
      // changes.
      ProjectMasterFilesState state 
        = MasterFilesStates.getInstance().updateState(foundProject.getName(), isEnabled);
      // Only disabling a project that has a state fires the change event. Enabling fires nothing
      // here.
      if(!isEnabled) {
        if(state != null) {
          // Notify the listener
          masterFilesRegistry.fireMasterFilesChanged();
        }
      }
    }
  }

  public void requestMasterFilesForUrl(
      String stringResourceUrl, 
      String schemaUrl, 
      MasterFilesConsumer consumer, 
      boolean onlyFromProjectState
      ) {
    URL resourceUrl = null;
    try {
      // A malformed string leaves resourceUrl null, so the consumer gets null strings followed by
      // done().
      resourceUrl = new URL(stringResourceUrl);
    } catch (MalformedURLException e) {
      if(logger.isDebugEnabled()) {
        logger.debug("Invalid URL:"+stringResourceUrl);
      }
    }
    
    if(resourceUrl != null) {
      // The validation ones
      List<URL> fromValidation = masterFilesFinder.findMasterFiles(resourceUrl, schemaUrl);
      ProjectMasterFilesState projectState = getProjectState(resourceUrl);
      // The state receives the raw string. The request type is STRINGS_FROM_PROJECT_ONLY when
      // onlyFromProjectState is true and STRINGS otherwise.
      if(projectState != null) {
        projectState
        .requestMasterFilesForUrl(
            stringResourceUrl, 
            schemaUrl, 
            new CombinedMasterFilesConsumer(
                consumer, 
                onlyFromProjectState ? MasterFilesConsumer.RequestType.STRINGS_FROM_PROJECT_ONLY : MasterFilesConsumer.RequestType.STRINGS, 
                fromValidation)
            );
      } else {
        // Without a project state, the validation URLs become external-form strings. A null
        // validation list gives an empty list, not null.
        List<String> result = new ArrayList<>();
        if(fromValidation != null) {
          for (Iterator<URL> iterator = fromValidation.iterator(); iterator.hasNext();) {
            URL url = iterator.next();
            result.add(url.toExternalForm());
          }
        }
        consumer.acceptUrlStrings(result); 
        consumer.done();
      }
    } else {
      // Here null, not an empty list, signals that the string could not be parsed as a URL.
      consumer.acceptUrlStrings(null);
      consumer.done();
    }
  }
}
