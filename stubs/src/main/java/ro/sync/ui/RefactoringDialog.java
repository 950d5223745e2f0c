// Stand-in for the absent core library: the dialog that hosts the refactoring parameter form.
package ro.sync.ui;

/**
 * Refactoring dialog.
 */
public interface RefactoringDialog {
}
