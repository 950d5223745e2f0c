// Stand-in for the absent core library: the reporter of exceptions to the user.
package ro.sync.exml.editor;

/**
 * The reporter of exceptions to the user.
 */
public class ExceptionReporter {

  /**
   * Called at AbstractXMLTextEditor.java:2020.
   */
  public static void report(java.io.IOException arg0) {
  }
}
