// Stand-in for the absent core library: the tracer of information messages.
package ro.sync.exml.trace;

/**
 * The tracer of information messages.
 */
public class InfoTracer {

  public static void trace(String arg0) {
  }
}
