// Stand-in for the absent core library: check of the loaded Xerces implementation.
package ro.sync.exml.version.checker;

import java.net.URL;

import ro.sync.exml.WrongXercesVersionException;

public class XercesVersionChecker {
  private static final String EXPECTED = "Xerces-J 2.";

  /** Checks that the Xerces loaded is a Xerces-J 2. */
  public static void checkVersion() throws WrongXercesVersionException {
    try {
      Class<?> versionClass = Class.forName("org.apache.xerces.impl.Version");
      String found = String.valueOf(versionClass.getMethod("getVersion").invoke(null));
      if (!found.startsWith(EXPECTED)) {
        URL jar = versionClass.getProtectionDomain().getCodeSource() != null
            ? versionClass.getProtectionDomain().getCodeSource().getLocation() : null;
        throw new WrongXercesVersionException(found, EXPECTED + "x", jar);
      }
    } catch (ReflectiveOperationException e) {
      // No Xerces on the class path: nothing conflicts.
    }
  }
}
