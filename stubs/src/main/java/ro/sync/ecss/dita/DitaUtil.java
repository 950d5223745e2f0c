// Stand-in for the absent core library: DITA document type names.
package ro.sync.ecss.dita;

/**
 * DITA document type names.
 */
public class DitaUtil {

  /**
   * @param documentTypeName A document type name.
   * @return <code>true</code> for the DITA topic document type.
   */
  public static boolean isDitaType(String documentTypeName) {
    return "DITA".equals(documentTypeName);
  }

  /**
   * @param documentTypeName A document type name.
   * @return <code>true</code> for the DITA map document type.
   */
  public static boolean isDitaMapType(String documentTypeName) {
    return "DITA Map".equals(documentTypeName);
  }
}
