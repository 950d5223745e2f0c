// Stand-in for the absent core library: the license check; the platform installs where the key is kept. The check always refuses.
package ro.sync.license;

import ro.sync.license.info.LicenseInfo;

public abstract class LicenseServices {
  private static LicenseServices instance;

  public static void setInstance(LicenseServices services) {
    instance = services;
  }

  public static LicenseServices getInstance() {
    return instance;
  }

  /**
   * Checks the stored license key. This stand-in verifies no key: it always refuses.
   *
   * @return The license information, always <code>null</code> (no valid license).
   */
  public static LicenseInfo checkLicense() {
    if (instance != null) {
      instance.getStoredLicenseKey();
    }
    return null;
  }

  /** @return The license key the platform keeps, <code>null</code> if none. */
  public abstract String getStoredLicenseKey();

  /** Keeps the license key the user entered. */
  public abstract void storeLicenseKey(String licenseKey);
}
