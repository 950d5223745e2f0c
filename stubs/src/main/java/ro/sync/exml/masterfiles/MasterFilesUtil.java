// Stand-in for the absent core library: the helpers for main files.
package ro.sync.exml.masterfiles;

/**
 * The helpers for main files.
 */
public class MasterFilesUtil {

  public static String findMasterFile(java.net.URL arg0) {
    return null;
  }
}
