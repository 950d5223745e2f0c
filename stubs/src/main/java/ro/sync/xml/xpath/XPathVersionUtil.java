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
}
