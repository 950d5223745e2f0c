/*
 * Shows the results of the searches over files (such as Check Spelling in Files) in the
 * workbench's Problems view: each result on a workspace file becomes a marker of the plug-in on
 * that file, kept under the title of its search, so that the results of a search can be cleared
 * before the search runs again. Results on files outside the workspace are only logged.
 */
package com.valtevik.editor.view;

import com.valtevik.editor.util.MarkerUtil;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.document.DocumentPositionedInfo;

/**
 * Shows search results as markers in the Problems view.
 */
public class ResultsViewManager {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(ResultsViewManager.class.getName());

  /**
   * The shared instance.
   */
  private static final ResultsViewManager INSTANCE = new ResultsViewManager();

  /**
   * The markers made for each results title.
   */
  private final Map<String, List<IMarker>> markers = new ConcurrentHashMap<String, List<IMarker>>();

  /**
   * @return The shared instance.
   */
  public static ResultsViewManager getInstance() {
    return INSTANCE;
  }

  /**
   * Adds a result under a title.
   *
   * @param title The title of the results (the search).
   * @param info The result.
   * @param showView <code>true</code> to bring the Problems view forward.
   * @param select Kept for the callers; the Problems view selects nothing.
   */
  public void addResult(String title, DocumentPositionedInfo info, boolean showView, boolean select) {
    IFile file = null;
    try {
      if (info.getSystemID() != null && ResourcesPlugin.getPlugin() != null) {
        IFile[] files = ResourcesPlugin.getWorkspace().getRoot().findFilesForLocationURI(new URL(info.getSystemID()).toURI());
        file = files.length > 0 ? files[0] : null;
      }
      if (file != null) {
        IMarker marker = MarkerUtil.createMarker(file, info);
        markers.computeIfAbsent(title, t -> new ArrayList<IMarker>()).add(marker);
      } else {
        logger.info(title + ": " + info);
      }
    } catch (CoreException | java.net.MalformedURLException | java.net.URISyntaxException e) {
      logger.error(e.getMessage(), e);
    }
    if (showView) {
      show();
    }
  }

  /**
   * Removes the results shown under a title.
   *
   * @param title The title of the results.
   */
  public void clearResults(String title) {
    List<IMarker> old = markers.remove(title);
    if (old != null) {
      for (IMarker marker : old) {
        try {
          marker.delete();
        } catch (CoreException e) {
          logger.debug(e.getMessage(), e);
        }
      }
    }
  }

  /**
   * Brings the Problems view forward. Must be called on the display thread.
   */
  public void show() {
    if (PlatformUI.isWorkbenchRunning() && PlatformUI.getWorkbench().getActiveWorkbenchWindow() != null) {
      IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
      if (page != null) {
        try {
          page.showView(IPageLayout.ID_PROBLEM_VIEW);
        } catch (PartInitException e) {
          logger.error(e.getMessage(), e);
        }
      }
    }
  }
}
