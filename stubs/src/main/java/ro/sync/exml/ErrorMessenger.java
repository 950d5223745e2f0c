// Stand-in for the absent core library: the error reporting hook; the platform installs its reporter.
package ro.sync.exml;

public abstract class ErrorMessenger {
  private static ErrorMessenger instance;

  public static void setInstance(ErrorMessenger messenger) {
    instance = messenger;
  }

  public ro.sync.exml.editor.EditorManager getEditorManager() {
    return ro.sync.exml.editor.EditorManager.getInstance();
  }

  public static ErrorMessenger getInstance() {
    return instance;
  }

  /**
   * Asks a question with several answers. The platform's messenger overrides it to show the
   * dialog; here the default answer is given.
   *
   * @return One element: the return value of the chosen answer.
   */
  public int[] showComplexQuestionDialog(String title, String message, String[] buttonNames,
      int[] buttonValues, Object parent, int defaultIndex) {
    return new int[] {buttonValues[defaultIndex]};
  }

  /** The main files service, installed by the application. */
  private ro.sync.exml.masterfiles.MasterFilesSupport masterFilesSupport;

  /** @return The main files service the application installed, <code>null</code> if none. */
  public ro.sync.exml.masterfiles.MasterFilesSupport getMasterFilesSupport() {
    return masterFilesSupport;
  }

  /** @param support The main files service of the application. */
  public void setMasterFilesSupport(ro.sync.exml.masterfiles.MasterFilesSupport support) {
    this.masterFilesSupport = support;
  }

  /**
   * Opens a resource in an editor. The platform's messenger overrides it to open the editor.
   *
   * @param url The resource.
   */
  public void openInEditor(java.net.URL url) {
  }

  /**
   * Opens a new editor with a content. The platform's messenger overrides it to open the editor.
   *
   * @param extension The extension of the new document.
   * @param contentType The content type of the new document.
   * @param content The content.
   * @param page The page to open it on, such as "Author" or "Text".
   */
  public void newEditor(String extension, String contentType, String content, String page) {
  }

  /**
   * Opens the resource of a location in an editor and shows the location. The platform's
   * messenger overrides it to open the editor.
   *
   * @param location The location.
   * @param select Whether to select the location.
   */
  public void openAndShowLocation(ro.sync.document.DocumentPositionedInfo location, boolean select) {
  }

  /**
   * Shows an information message that the user can turn off; the platform's messenger shows it,
   * here it is only logged.
   *
   * @param title The title.
   * @param message The message.
   * @param optionKey The option that turns the message off.
   */
  public void showInfoMessage(String title, String message, String optionKey) {
    System.err.println(title + ": " + message);
  }

  /** Shows an error message to the user. */
  public abstract void showErrorMessage(String message, String title);

  /** Shows an error message to the user, under the default title. */
  public void showErrorMessage(String message) {
    showErrorMessage(message, null);
  }

  /** Shows an error message with its cause to the user. */
  public abstract void showErrorMessage(String message, String title, Throwable cause);

  /** Shows the message of an exception to the user, under the default title. */
  public void showErrorMessage(Throwable cause) {
    showErrorMessage(cause.getMessage(), null, cause);
  }

  /** Shows a warning to the user; the platform's messenger overrides it, here it is shown as an error message. */
  public void showWarningMessage(String message, String title) {
    showErrorMessage(message, title);
  }

  /** Shows an information message to the user; the platform's messenger overrides it, here it is shown as an error message. */
  public void showInfoMessage(String message) {
    showErrorMessage(message, null);
  }

  /**
   * Asks the user to confirm; the platform's messenger shows the question.
   *
   * @return javax.swing.JOptionPane.YES_OPTION or NO_OPTION.
   */
  public abstract int showConfirmDialog(String title, String message);

  /** Runs the task later on the user interface thread. */
  public abstract void invokeLater(Runnable task);

  /**
   * Runs the task on the user interface thread and waits for it. The platform's messenger
   * overrides it; here the task runs in the calling thread.
   *
   * @param task The task.
   */
  public void invokeAndWait(Runnable task) {
    task.run();
  }

  /**
   * Replaces the problems shown under a title. The platform's messenger overrides it to fill its
   * results view; here the problems are only logged.
   *
   * @param title The title of the results.
   * @param problems The problems, null or empty to clear them.
   * @param type The kind of problems.
   */
  public void updateProblemResults(String title, java.util.List<ro.sync.document.DocumentPositionedInfo> problems,
      ro.sync.exml.editor.ProblemType type) {
    if (problems != null) {
      for (ro.sync.document.DocumentPositionedInfo problem : problems) {
        System.err.println(title + " [" + type + "] " + problem);
      }
    }
  }

  /**
   * Replaces the spell check results shown under a title. The platform's messenger overrides it to
   * fill its results view; here the results are only logged.
   *
   * @param title The title of the results.
   * @param results The results, null or empty to clear them.
   */
  public void updateSpellCheckResults(String title, java.util.List<ro.sync.document.DocumentPositionedInfo> results) {
    if (results != null) {
      for (ro.sync.document.DocumentPositionedInfo result : results) {
        System.err.println(title + " " + result);
      }
    }
  }

  /**
   * Adds one problem under a title. The platform's messenger overrides it to fill its results
   * view; here the problem is only logged.
   *
   * @param title The title of the results.
   * @param problem The problem.
   * @param type The kind of problems.
   * @param showResults Whether to show the results view.
   * @param append Whether to keep the problems already shown.
   */
  public void addProblemResult(String title, ro.sync.document.DocumentPositionedInfo problem,
      ro.sync.exml.editor.ProblemType type, boolean showResults, boolean append) {
    System.err.println(title + " [" + type + "] " + problem);
  }

  public boolean showConfirmationDialog(String arg0, String arg1, String arg2, boolean arg3) {
    return false;
  }

  /**
   * Shows a view of the application; the project's messenger opens it in the workbench.
   *
   * @param viewId The ID of the view.
   * @param activate Whether the view gets the focus.
   */
  public void showDockableView(String viewId, boolean activate) {
  }
}
