// Stand-in for the absent core library: the main files properties of a project.
package ro.sync.exml.masterfiles;

/**
 * The main files properties of a project.
 */
public class MasterFilesProperties {

  public static void putProperties(java.net.URL arg0, java.util.Map arg1) {
  }
}
