// Stand-in for the absent core library: shows the messages and errors of an expression field.
package ro.sync.exml.editor.toolbar;

/**
 * Shows the messages and errors of an expression field. The field supplies the showing.
 */
public interface ErrorReporter {

  /**
   * Clears the messages.
   */
  void clearErrors();

  /**
   * @param message A message.
   */
  void showMessage(String message);

  /**
   * @param message An error.
   * @param line Its line, -1 if unknown.
   * @param column Its column, -1 if unknown.
   */
  void showErrorMessage(String message, int line, int column);
}
