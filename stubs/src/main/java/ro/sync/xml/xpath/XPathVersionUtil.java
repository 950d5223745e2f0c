// Stand-in for the absent core library: the XPath versions that the XPath tools accept.
package ro.sync.xml.xpath;

import java.util.Arrays;
import java.util.List;

/**
 * The XPath versions that the XPath tools accept.
 */
public final class XPathVersionUtil {

  private static final List<String> VERSIONS = Arrays.asList(
      "XPath 1.0", "XPath 2.0", "XPath 2.0 SA", "XPath 3.1", "XPath 3.1 SA");

  private XPathVersionUtil() {
  }

  /**
   * @param version A version name as kept in the options.
   * @return true if it is one of the accepted versions.
   */
  public static boolean isSupportedVersion(String version) {
    return version != null && VERSIONS.contains(version);
  }

  /**
   * @param version A version name, such as "XPath 2.0 SA".
   * @return The version code: 1 for XPath 1.0, 2 for 2.0, 3 for 2.0 SA, 4 for 3.1, 5 for 3.1 SA;
   *         2 for an unknown name.
   */
  public static int getVersionCode(String version) {
    int index = version == null ? -1 : VERSIONS.indexOf(version);
    return index >= 0 ? index + 1 : 2;
  }
}
