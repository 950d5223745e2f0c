// Stand-in for the absent core library: detection of the Java vendor.
package ro.sync.basic.util.java;

public class JavaVendorDetector {
  private static final String[] KNOWN_VENDORS = {"Oracle", "Eclipse Adoptium", "Eclipse Foundation", "IBM"};

  /** @return <code>true</code> if the running JVM comes from one of the supported vendors. */
  public static boolean isKnownECVMVendor() {
    String vendor = System.getProperty("java.vendor", "");
    for (String known : KNOWN_VENDORS) {
      if (vendor.contains(known)) {
        return true;
      }
    }
    return false;
  }
}
