// Stand-in for the absent core library: the reporter of exceptions to the user.
package ro.sync.exml.editor;

/**
 * The reporter of exceptions to the user.
 */
public class ExceptionReporter {

  public static void report(java.io.IOException arg0) {
  }
}
