// Stand-in for the absent core library: the error reporting hook; the platform installs its reporter.
package ro.sync.exml;

public abstract class ErrorMessenger {
  private static ErrorMessenger instance;

  public static void setInstance(ErrorMessenger messenger) {
    instance = messenger;
  }

  public static ErrorMessenger getInstance() {
    return instance;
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

  /** Shows an error message to the user. */
  public abstract void showErrorMessage(String message, String title);

  /** Shows an error message to the user, under the default title. */
  public void showErrorMessage(String message) {
    showErrorMessage(message, null);
  }

  /** Shows an error message with its cause to the user. */
  public abstract void showErrorMessage(String message, String title, Throwable cause);

  /**
   * Asks the user to confirm; the platform's messenger shows the question.
   *
   * @return javax.swing.JOptionPane.YES_OPTION or NO_OPTION.
   */
  public abstract int showConfirmDialog(String title, String message);

  /** Runs the task later on the user interface thread. */
  public abstract void invokeLater(Runnable task);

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
}
