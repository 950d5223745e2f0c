/*
 * The licence services of the plug-in, installed by EditorPlugin.start with
 * LicenseServices.setInstance: the licence key the user registers is kept in the plug-in's
 * preference store.
 */
package com.valtevik.editor;

import org.eclipse.jface.preference.IPreferenceStore;

import ro.sync.license.LicenseServices;

/**
 * Keeps the licence key in the plug-in's preference store.
 */
public class EclipseLicenseServices extends LicenseServices {

  /**
   * The preference key under which the licence key is kept.
   */
  private static final String LICENSE_KEY_PREFERENCE = "license.key";

  /**
   * @return The preference store of the plug-in, <code>null</code> before it starts.
   */
  private static IPreferenceStore getStore() {
    EditorPlugin plugin = EditorPlugin.getDefault();
    return plugin != null ? plugin.getPreferenceStore() : null;
  }

  /**
   * @see ro.sync.license.LicenseServices#getStoredLicenseKey()
   */
  @Override
  public String getStoredLicenseKey() {
    IPreferenceStore store = getStore();
    String key = store != null ? store.getString(LICENSE_KEY_PREFERENCE) : null;
    return key == null || key.isEmpty() ? null : key;
  }

  /**
   * @see ro.sync.license.LicenseServices#storeLicenseKey(java.lang.String)
   */
  @Override
  public void storeLicenseKey(String licenseKey) {
    IPreferenceStore store = getStore();
    if (store != null) {
      store.setValue(LICENSE_KEY_PREFERENCE, licenseKey != null ? licenseKey : "");
    }
  }
}
