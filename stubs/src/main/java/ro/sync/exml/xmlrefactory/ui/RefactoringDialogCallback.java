// Stand-in for the absent core library: the dialog that the refactoring processor reports back to.
package ro.sync.exml.xmlrefactory.ui;

/**
 * Told how an operation run went.
 */
public interface RefactoringDialogCallback {
  /**
   * @param success <code>true</code> if the operation succeeded.
   * @param resourcesAltered <code>true</code> if resources were changed.
   * @param previewRequested <code>true</code> if a preview was asked for.
   */
  void onOperationFinished(boolean success, boolean resourcesAltered, boolean previewRequested);

  /**
   * @param closeDialog <code>true</code> if the dialog should close.
   */
  void onProcessingEnded(boolean closeDialog);

  /**
   * Asks the dialog to refresh its scope.
   */
  void refreshScope();

  /**
   * Opens the dialog, where the user chooses and configures an operation that the processor runs.
   *
   * @param processor The processor that runs the operation.
   * @param context The editor context, may be <code>null</code>.
   * @param title The dialog title.
   * @param configCallback Told the configured parameters, may be <code>null</code>.
   */
  void openDialog(XmlRefactoringProcessor processor, ro.sync.exml.editor.context.EditorContext context, String title,
      ro.sync.exml.xmlrefactory.OperationConfigCallback configCallback);
}
