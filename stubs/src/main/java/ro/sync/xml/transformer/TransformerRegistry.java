// Stand-in for the absent core library: the XProc processors that can run a pipeline.
package ro.sync.xml.transformer;

/**
 * XProc processors. No XProc processor is served with the stand-ins, so none is offered.
 */
public class TransformerRegistry {
  /**
   * @return The names of the XProc processors.
   */
  public static Object[] getTransformerNames() {
    return new Object[0];
  }
}
