// Stand-in for the absent core library: the DITA support of the document types.
package ro.sync.ecss.dita;

public class DitaSupport {
  private static final DitaSupport DEFAULT = new DitaSupport();

  public static DitaSupport getDefault() {
    return DEFAULT;
  }
}
