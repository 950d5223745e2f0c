/*
 * The error messenger of the plug-in, installed by EditorPlugin.start with
 * ErrorMessenger.setInstance. Errors are written to the Eclipse error log of the plug-in and shown
 * in an error dialog on the UI thread.
 */
package com.valtevik.editor;

import java.util.Timer;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.valtevik.editor.swtutil.SwtUtil;
import com.valtevik.editor.workspace.access.EditorFactory;

import ro.sync.exml.ErrorMessenger;
import ro.sync.exml.workspace.api.PluginWorkspace;

/**
 * Reports errors to the Eclipse log and to the user.
 */
public class ErrorReporter extends ErrorMessenger {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(ErrorReporter.class.getName());

  /**
   * A timer that hides shown error messages after a delay; disposed when the plug-in stops.
   */
  public static class HideTimer {

    /**
     * The timer thread, created when first used.
     */
    private Timer timer;

    /**
     * @return The timer thread.
     */
    synchronized Timer getTimer() {
      if (timer == null) {
        timer = new Timer("Error hide timer", true);
      }
      return timer;
    }

    /**
     * Stops the timer and drops its pending tasks.
     */
    public synchronized void dispose() {
      if (timer != null) {
        timer.cancel();
        timer = null;
      }
    }
  }

  /**
   * Timer hiding the error messages.
   */
  public static final HideTimer hideTimer = new HideTimer();

  /**
   * Timer hiding the secondary error messages.
   */
  public static final HideTimer secondaryHideTimer = new HideTimer();

  /**
   * The provider of the URL chooser customizers.
   */
  private PluginWorkspace urlChooserCustomizersProvider;

  /**
   * @param provider The provider of the URL chooser customizers, the plugin workspace.
   */
  public void setURLChooserCustomizersProvider(PluginWorkspace provider) {
    this.urlChooserCustomizersProvider = provider;
  }

  /**
   * @see ro.sync.exml.ErrorMessenger#showErrorMessage(java.lang.String, java.lang.String)
   */
  @Override
  public void showErrorMessage(String message, String title) {
    showErrorMessage(message, title, null);
  }

  /**
   * Logs the error to the Eclipse log and shows it in an error dialog.
   *
   * @see ro.sync.exml.ErrorMessenger#showErrorMessage(java.lang.String, java.lang.String, java.lang.Throwable)
   */
  @Override
  public void showErrorMessage(final String message, final String title, Throwable cause) {
    logger.error(message, cause);
    EditorPlugin plugin = EditorPlugin.getDefault();
    if (plugin != null) {
      plugin.getLog().log(new Status(IStatus.ERROR, EditorPlugin.getPluginID(), message, cause));
    }
    invokeLater(new Runnable() {
      @Override
      public void run() {
        MessageDialog.openError(SwtUtil.getShell(), title, message);
      }
    });
  }

  /**
   * @return The manager of the editors open in the workbench, which finds them by location.
   *
   * @see ro.sync.exml.ErrorMessenger#getEditorManager()
   */
  @Override
  public ro.sync.exml.editor.EditorManager getEditorManager() {
    return EditorFactory.getInstance();
  }

  /**
   * @see ro.sync.exml.ErrorMessenger#invokeLater(java.lang.Runnable)
   */
  @Override
  public void invokeLater(Runnable task) {
    SwtUtil.asyncExec(task);
  }

  /**
   * Runs the task on the SWT user interface thread and waits for it.
   *
   * @see ro.sync.exml.ErrorMessenger#invokeAndWait(java.lang.Runnable)
   */
  @Override
  public void invokeAndWait(Runnable task) {
    SwtUtil.syncExec(task);
  }

  /**
   * Opens a view in the active workbench page.
   *
   * @see ro.sync.exml.ErrorMessenger#showDockableView(java.lang.String, boolean)
   */
  @Override
  public void showDockableView(String viewId, boolean activate) {
    org.eclipse.ui.IWorkbenchWindow window = EditorPlugin.getActiveWorkbenchWindow();
    if (window == null || window.getActivePage() == null) {
      return;
    }
    try {
      window.getActivePage().showView(viewId, null,
          activate ? org.eclipse.ui.IWorkbenchPage.VIEW_ACTIVATE : org.eclipse.ui.IWorkbenchPage.VIEW_VISIBLE);
    } catch (org.eclipse.ui.PartInitException e) {
      logger.warn(e.getMessage(), e);
    }
  }

  /**
   * Opens the resource in an Eclipse editor.
   *
   * @see ro.sync.exml.ErrorMessenger#openInEditor(java.net.URL)
   */
  @Override
  public void openInEditor(java.net.URL url) {
    try {
      com.valtevik.editor.util.EditorOpener.open(url, null);
    } catch (org.eclipse.ui.PartInitException e) {
      logger.warn(e.getMessage(), e);
    }
  }

  /**
   * Opens a new editor with the content: it is written to a new temporary file with the
   * extension, which is opened in the editor of its kind.
   *
   * @see ro.sync.exml.ErrorMessenger#newEditor(java.lang.String, java.lang.String, java.lang.String, java.lang.String)
   */
  @Override
  public void newEditor(String extension, String contentType, String content, String page) {
    try {
      java.io.File file = java.io.File.createTempFile("untitled", "." + extension);
      java.nio.file.Files.write(file.toPath(), content.getBytes(java.nio.charset.StandardCharsets.UTF_8));
      openInEditor(file.toURI().toURL());
    } catch (java.io.IOException e) {
      logger.warn(e.getMessage(), e);
    }
  }

  /**
   * Opens the resource of the location in an Eclipse editor and selects the location.
   *
   * @see ro.sync.exml.ErrorMessenger#openAndShowLocation(ro.sync.document.DocumentPositionedInfo, boolean)
   */
  @Override
  public void openAndShowLocation(ro.sync.document.DocumentPositionedInfo location, boolean select) {
    com.valtevik.editor.util.EditorOpener.open(location, select);
  }
  /**
   * Asks the question in a dialog on the UI thread and waits for the answer.
   *
   * @see ro.sync.exml.ErrorMessenger#showConfirmDialog(java.lang.String, java.lang.String)
   */
  @Override
  public int showConfirmDialog(final String title, final String message) {
    final boolean[] yes = new boolean[1];
    SwtUtil.syncExec(new Runnable() {
      @Override
      public void run() {
        yes[0] = MessageDialog.openQuestion(SwtUtil.getShell(), title, message);
      }
    });
    return yes[0] ? javax.swing.JOptionPane.YES_OPTION : javax.swing.JOptionPane.NO_OPTION;
  }

  /**
   * Replaces the spell check results shown under the title in the Problems view.
   *
   * @see ro.sync.exml.ErrorMessenger#updateSpellCheckResults(java.lang.String, java.util.List)
   */
  @Override
  public void updateSpellCheckResults(String title, java.util.List<ro.sync.document.DocumentPositionedInfo> results) {
    com.valtevik.editor.view.ResultsViewManager.getInstance().clearResults(title);
    if (results != null) {
      for (ro.sync.document.DocumentPositionedInfo result : results) {
        com.valtevik.editor.view.ResultsViewManager.getInstance().addResult(title, result, false, false);
      }
    }
  }

  /**
   * The problems reported for the files outside the workspace, by system id.
   */
  private final java.util.Map<String, java.util.List<ro.sync.document.DocumentPositionedInfo>> reportedProblems =
      new java.util.concurrent.ConcurrentHashMap<String, java.util.List<ro.sync.document.DocumentPositionedInfo>>();

  /**
   * Records the problems found in a document, by system id, shows them in the results when
   * asked, and adds them as markers to the workspace file.
   *
   * @param title The title of the results.
   * @param problems The problems.
   * @param file The edited workspace file, <code>null</code> for a file outside the workspace.
   * @param append <code>true</code> to add to the problems already reported.
   * @param showResults <code>true</code> to show the problems in the results.
   * @param validationMode The validation mode.
   * @param fromUserAction <code>true</code> when the user started the validation.
   */
  public void reportProblems(String title, java.util.List<ro.sync.document.DocumentPositionedInfo> problems,
      org.eclipse.core.resources.IFile file, boolean append, boolean showResults, int validationMode,
      boolean fromUserAction) {
    if (problems != null) {
      if (!append) {
        for (ro.sync.document.DocumentPositionedInfo problem : problems) {
          if (problem.getSystemID() != null) {
            reportedProblems.remove(problem.getSystemID());
          }
        }
      }
      for (ro.sync.document.DocumentPositionedInfo problem : problems) {
        if (problem.getSystemID() != null) {
          reportedProblems.computeIfAbsent(problem.getSystemID(),
              k -> new java.util.concurrent.CopyOnWriteArrayList<ro.sync.document.DocumentPositionedInfo>()).add(problem);
        }
      }
    }
    if (showResults) {
      updateProblemResults(title, problems, ro.sync.exml.editor.ProblemType.VALIDATION);
    }
    if (file != null) {
      // The problems of a workspace file are its markers.
      showErrors(title, problems, file, append, true, validationMode);
    }
  }

  /**
   * Forgets the problems reported for local files.
   *
   * @param files The files, {@link java.io.File} objects.
   */
  public void reportFileProblems(java.util.Set<?> files) {
    for (Object f : files) {
      if (f instanceof java.io.File) {
        try {
          reportedProblems.remove(((java.io.File) f).toURI().toURL().toString());
        } catch (java.net.MalformedURLException e) {
          logger.debug(e.getMessage(), e);
        }
      }
    }
  }

  /**
   * Forgets the problems reported for a location.
   *
   * @param location The location.
   */
  public void reportLocationProblems(java.net.URL location) {
    reportedProblems.remove(location.toString());
  }

  /**
   * Forgets the problems reported for local files, as when their markers are cleared.
   *
   * @param files The files.
   */
  public void clearMarkers(java.util.Set<java.io.File> files) {
    reportFileProblems(files);
  }

  /**
   * @param systemId A system id.
   * @return The problems reported for it.
   */
  public java.util.List<ro.sync.document.DocumentPositionedInfo> getReportedProblems(String systemId) {
    java.util.List<ro.sync.document.DocumentPositionedInfo> list = reportedProblems.get(systemId);
    return list == null ? java.util.Collections.<ro.sync.document.DocumentPositionedInfo>emptyList()
        : new java.util.ArrayList<ro.sync.document.DocumentPositionedInfo>(list);
  }

  /**
   * Shows errors in the Problems view, as markers on the file when there is one, and in a
   * message otherwise.
   *
   * @param title The title of the errors.
   * @param errors The errors, {@link ro.sync.document.DocumentPositionedInfo} objects.
   * @param file The file the errors belong to, may be null.
   * @param append <code>true</code> to keep the markers the file already has.
   * @param show <code>true</code> to show the errors.
   * @param severity The severity the errors are reported with.
   */
  public void showErrors(String title, java.util.List errors, org.eclipse.core.resources.IFile file,
      boolean append, boolean show, int severity) {
    if (errors == null || errors.isEmpty() || !show) {
      return;
    }
    if (file != null) {
      try {
        if (!append) {
          com.valtevik.editor.util.MarkerUtil.removeMarkers(file, org.eclipse.core.resources.IResource.DEPTH_ZERO);
        }
        for (Object error : errors) {
          if (error instanceof ro.sync.document.DocumentPositionedInfo) {
            com.valtevik.editor.util.MarkerUtil.createMarker(file, (ro.sync.document.DocumentPositionedInfo) error);
          }
        }
        return;
      } catch (org.eclipse.core.runtime.CoreException e) {
        logger.warn(e.getMessage(), e);
      }
    }
    StringBuilder sb = new StringBuilder();
    for (Object error : errors) {
      sb.append(error instanceof ro.sync.document.DocumentPositionedInfo
          ? ((ro.sync.document.DocumentPositionedInfo) error).getMessage() : String.valueOf(error)).append('\n');
    }
    showErrorMessage(sb.toString().trim(), title);
  }
}
