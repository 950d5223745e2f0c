// Stand-in for the absent core library: listener on license changes.
package ro.sync.license;

import ro.sync.license.info.LicenseInfo;

public interface LicenseListener {
  /** @param licenseInfo The new license, <code>null</code> when there is none. */
  void licenseChanged(LicenseInfo licenseInfo);
}
