// Stand-in for the absent core library: when license reminders are shown.
package ro.sync.license;

import java.util.Date;

import ro.sync.license.info.LicenseInfo;

public class ReminderPolicy {
  /** @return <code>true</code> for an evaluation, out-of-date or expired license. */
  public static boolean shouldRemind(LicenseInfo info) {
    if (info == null) {
      return false;
    }
    Date expiration = info.getExpirationDate();
    return info.isEvaluation() || info.isOutOfDate() || info.isLifetimeExpired()
        || (expiration != null && expiration.before(new Date()));
  }
}
