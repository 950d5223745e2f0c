// Stand-in for the absent core library: DITA file helpers (obfuscated core type).
package ro.sync.ecss.dita;

/**
 * DITA file helpers.
 */
public class v {
  /**
   * @param systemId a location.
   * @return true for a DITA map (.ditamap or .bookmap).
   */
  public static boolean b(String systemId) {
    if (systemId == null) {
      return false;
    }
    String s = systemId.toLowerCase();
    int q = s.indexOf('?');
    if (q >= 0) {
      s = s.substring(0, q);
    }
    return s.endsWith(".ditamap") || s.endsWith(".bookmap");
  }
}
