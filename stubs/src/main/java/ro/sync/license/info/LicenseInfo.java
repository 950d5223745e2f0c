// Stand-in for the absent core library: information about a license.
package ro.sync.license.info;

import java.util.Date;

public class LicenseInfo {
  private final int licenseCode;
  private final boolean evaluation;
  private final Date expirationDate;
  private final Date versionDate;
  private final boolean outOfDate;
  private final boolean lifetimeExpired;

  public LicenseInfo(int licenseCode, boolean evaluation, Date expirationDate, Date versionDate,
      boolean outOfDate, boolean lifetimeExpired) {
    this.licenseCode = licenseCode;
    this.evaluation = evaluation;
    this.expirationDate = expirationDate;
    this.versionDate = versionDate;
    this.outOfDate = outOfDate;
    this.lifetimeExpired = lifetimeExpired;
  }

  public int getLicenseCode() {
    return licenseCode;
  }

  public boolean isEvaluation() {
    return evaluation;
  }

  public Date getExpirationDate() {
    return expirationDate;
  }

  public Date getVersionDate() {
    return versionDate;
  }

  public boolean isOutOfDate() {
    return outOfDate;
  }

  public boolean isLifetimeExpired() {
    return lifetimeExpired;
  }
}
