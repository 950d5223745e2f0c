// Stand-in for the absent core library: runs an XML refactoring operation over the resources of a scope.
package ro.sync.exml.xmlrefactory.ui;

import java.util.Iterator;

import ro.sync.exml.xmlrefactory.RefactoryExecutionMode;
import ro.sync.exml.xmlrefactory.command.IXMLRefactoryOperation;

/**
 * Runs an operation over resources and reports to the dialog.
 */
public class XmlRefactoringProcessor {
  private final RefactoringDialogCallback dialog;

  /**
   * @param dialog The dialog told how the run went.
   */
  public XmlRefactoringProcessor(RefactoringDialogCallback dialog) {
    this.dialog = dialog;
  }

  /**
   * Runs the operation on each resource of the iterator, then tells the dialog.
   *
   * @param resources The resources.
   * @param operation The operation.
   * @param scope The scope chosen.
   * @param preview <code>true</code> to ask for a preview.
   * @param listener The listener of the run.
   * @param closeOnEnd <code>true</code> to close the dialog at the end.
   */
  public void execute(Iterator<?> resources, IXMLRefactoryOperation operation, Object scope, boolean preview,
      Object listener, boolean closeOnEnd) {
    boolean altered = false;
    boolean success = true;
    try {
      while (resources != null && resources.hasNext()) {
        operation.execute(resources.next(), RefactoryExecutionMode.INTERACTIVE);
        altered = true;
      }
    } catch (RuntimeException e) {
      success = false;
    }
    if (dialog != null) {
      dialog.onOperationFinished(success, altered, preview);
      dialog.onProcessingEnded(closeOnEnd && success && !preview);
    }
  }

  /**
   * Starts an XML refactoring as the core does: makes the processor that reports to the dialog
   * and opens the dialog with it.
   *
   * @param dialog The refactoring dialog.
   * @param context The editor context, may be <code>null</code>.
   * @param title The dialog title.
   */
  public static void run(RefactoringDialogCallback dialog, ro.sync.exml.editor.context.EditorContext context, String title) {
    dialog.openDialog(new XmlRefactoringProcessor(dialog), context, title, null);
  }
}
