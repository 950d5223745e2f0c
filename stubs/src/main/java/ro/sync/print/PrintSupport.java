// Stand-in for the absent core library: tells whether documents can be printed.
package ro.sync.print;

/**
 * Tells whether documents can be printed.
 */
public class PrintSupport {

  /**
   * @return <code>false</code>: the stand-in has no print engine.
   */
  public static boolean isPrintingAvailable() {
    return false;
  }
}
