/*
 * The licence gate: with a stored key, LicenseManager asks the core's licence check, which refuses
 * every key, so the plug-in reports no licence and its listeners are told so.
 */
package com.valtevik.editor.license;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import ro.sync.license.LicenseListener;
import ro.sync.license.LicenseServices;
import ro.sync.license.info.LicenseInfo;

/**
 * Tests the licence answer of LicenseManager.
 */
class LicenseManagerTest {

  /**
   * A stored key is refused: the plug-in runs unlicensed and the listeners get no licence.
   */
  @Test
  void storedKeyIsRefusedAndPluginRunsUnlicensed() {
    final List<String> keysRead = new ArrayList<>();
    LicenseServices.setInstance(new LicenseServices() {
      @Override
      public String getStoredLicenseKey() {
        keysRead.add("ABCD-1234");
        return "ABCD-1234";
      }

      @Override
      public void storeLicenseKey(String licenseKey) {
      }
    });
    final List<LicenseInfo> told = new ArrayList<>();
    LicenseListener listener = told::add;
    LicenseManager manager = LicenseManager.getInstance();
    manager.addLicenseListener(listener);
    try {
      manager.releaseLicense();
      assertFalse(manager.isLicensed());
      assertNull(manager.getLicenseInfo());
      assertNull(manager.checkLicenseAgain());
      assertEquals(1, told.size());
      assertNull(told.get(0));
      assertFalse(keysRead.isEmpty(), "the stored key is asked for");
    } finally {
      manager.removeLicenseListener(listener);
      LicenseServices.setInstance(null);
    }
  }
}
