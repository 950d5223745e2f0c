/*
 * The version of the running Eclipse platform, read from the org.eclipse.platform bundle (for
 * example 4.30 for Eclipse 2023-12). EditorPlugin compares it with the supported range.
 */
package com.valtevik.editor;

import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;
import org.osgi.framework.Version;

/**
 * The version of the running Eclipse platform.
 */
public class EclipseVersion {

  /**
   * Utility class, no instances.
   */
  private EclipseVersion() {
  }

  /**
   * @return The bundle version of org.eclipse.platform, <code>null</code> if it is not installed.
   */
  private static Version getBundleVersion() {
    Bundle bundle = Platform.getBundle("org.eclipse.platform");
    return bundle != null ? bundle.getVersion() : null;
  }

  /**
   * @return The Eclipse version as "major.minor", for example "4.30", <code>null</code> if
   *         unknown.
   */
  public static String getVersion() {
    Version v = getBundleVersion();
    return v != null ? v.getMajor() + "." + v.getMinor() : null;
  }

  /**
   * @return The major version, -1 if unknown.
   */
  public static int getMajor() {
    Version v = getBundleVersion();
    return v != null ? v.getMajor() : -1;
  }

  /**
   * @return The minor version, -1 if unknown.
   */
  public static int getMinor() {
    Version v = getBundleVersion();
    return v != null ? v.getMinor() : -1;
  }
}
