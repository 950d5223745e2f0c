/*
 * The plug-in's view of its licence. The licence is asked of the core's licence check
 * (LicenseServices.checkLicense), which reads the key the plug-in keeps; the answer is cached until
 * the licence is released or a new key is registered, and the licence listeners are told of every
 * new answer. With no valid licence getLicenseInfo is null and isLicensed false, and the callers'
 * unlicensed paths apply.
 */
package com.valtevik.editor.license;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.license.LicenseListener;
import ro.sync.license.LicenseServices;
import ro.sync.license.info.LicenseInfo;

/**
 * The licence state of the plug-in.
 */
public class LicenseManager {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(LicenseManager.class.getName());

  /**
   * The shared instance.
   */
  private static final LicenseManager INSTANCE = new LicenseManager();

  /**
   * The licence listeners.
   */
  private final List<LicenseListener> listeners = new CopyOnWriteArrayList<LicenseListener>();

  /**
   * The licence found by the last check, <code>null</code> if none.
   */
  private LicenseInfo licenseInfo = null;

  /**
   * <code>true</code> once the licence was checked and not released since.
   */
  private boolean checked = false;

  /**
   * @return The shared instance.
   */
  public static LicenseManager getInstance() {
    return INSTANCE;
  }

  /**
   * @return The licence, checked on first use; <code>null</code> when there is no valid licence.
   */
  public synchronized LicenseInfo getLicenseInfo() {
    if (!checked) {
      checked = true;
      licenseInfo = LicenseServices.checkLicense();
      if (licenseInfo == null) {
        logger.info("No valid license found, running unlicensed.");
      }
    }
    return licenseInfo;
  }

  /**
   * @return <code>true</code> if there is a valid licence.
   */
  public boolean isLicensed() {
    return getLicenseInfo() != null;
  }

  /**
   * @return <code>true</code> for a personal licence; the licence information this check gives
   *         has no personal kind, so never.
   */
  public boolean isPersonal() {
    return false;
  }

  /**
   * Releases the licence held, so the next use checks it again.
   */
  public synchronized void releaseLicense() {
    licenseInfo = null;
    checked = false;
  }

  /**
   * Checks the licence again, for example after a key was registered, and tells the listeners.
   *
   * @return The licence, <code>null</code> when there is no valid licence.
   */
  public LicenseInfo checkLicenseAgain() {
    LicenseInfo info;
    synchronized (this) {
      checked = false;
      info = getLicenseInfo();
    }
    for (LicenseListener listener : listeners) {
      listener.licenseChanged(info);
    }
    return info;
  }

  /**
   * @param listener Told when the licence changes.
   */
  public void addLicenseListener(LicenseListener listener) {
    listeners.add(listener);
  }

  /**
   * @param listener The listener to remove.
   */
  public void removeLicenseListener(LicenseListener listener) {
    listeners.remove(listener);
  }
}
