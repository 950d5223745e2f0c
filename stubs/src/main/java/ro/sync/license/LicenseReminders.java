// Stand-in for the absent core library: license reminder dialogs of the core.
package ro.sync.license;

import java.util.Date;

public class LicenseReminders {
  /** @return <code>true</code> if the user chose to register a license. */
  public static boolean showExpiredLicenseReminder(int licCode, Date expiryDate, String version) {
    return false;
  }

  /** @return <code>true</code> if the user chose to renew the license. */
  public static boolean showRenewalReminder(int licCode, Date expirationDate, String version, boolean lifetimeExpired) {
    return false;
  }

  public static void showPurchaseReminder(int licCode, Date versionDate, String version, String homeURL, String buyURL) {
  }
}
