// Stand-in for the absent core library: the helpers for main files.
package ro.sync.exml.helpers;

/**
 * The helpers for main files.
 */
public class MasterFileHelper {

  public static void processMasterFile(String arg0) {
  }
}
