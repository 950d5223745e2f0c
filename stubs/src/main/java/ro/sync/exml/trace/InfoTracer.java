// Stand-in for the absent core library: the tracer of information messages.
package ro.sync.exml.trace;

/**
 * The tracer of information messages.
 */
public class InfoTracer {

  /**
   * Called at AbstractXMLTextEditor.java:483.
   */
  public static void trace(String arg0) {
  }
}
