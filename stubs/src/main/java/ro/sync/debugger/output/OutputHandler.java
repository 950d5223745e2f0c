// Stand-in for the absent core library: receives the named outputs of the process being debugged.
package ro.sync.debugger.output;

/**
 * Receives the outputs of the debugged process.
 */
public interface OutputHandler {

  /** A named output was opened. */
  void createTab(String title, String fileName);

  /** Text was written to a named output. */
  void appendText(String title, String text);

  /** Whether the outputs show line numbers. */
  void setUseLineNumbers(boolean useLineNumbers);

  /** Whether the outputs show the fold stripe. */
  void setVisibleFoldStripe(boolean visibleFoldStripe);
}
