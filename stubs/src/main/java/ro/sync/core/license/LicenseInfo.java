// Stand-in for the absent core library: license info.
package ro.sync.core.license;

/**
 * License info.
 */
public class LicenseInfo {
}
