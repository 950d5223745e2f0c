// Stand-in for the absent core library: Java feature versions.
package ro.sync.basic.util.java;

public enum JavaVersion {
  V_17(17);

  private final int feature;

  JavaVersion(int feature) {
    this.feature = feature;
  }

  /** @return <code>true</code> if the running JVM is this version or newer. */
  public boolean isCurrentVersionOrNewer() {
    return Runtime.version().feature() >= feature;
  }
}
