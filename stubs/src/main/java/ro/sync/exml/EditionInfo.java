// Stand-in for the absent core library: facts about the running edition.
package ro.sync.exml;

/**
 * Facts about the running edition.
 */
public class EditionInfo {
  /** @return <code>true</code> for an edition with fewer document types; <code>false</code>, the default. */
  public static boolean isLimitedEdition() {
    return false;
  }
}
