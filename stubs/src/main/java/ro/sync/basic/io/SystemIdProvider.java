// Stand-in for the absent core library: gives the system ID of a document.
package ro.sync.basic.io;

/**
 * Gives the system ID of a document.
 */
public interface SystemIdProvider {

  /**
   * @return The system ID, null when unknown.
   */
  String getSystemId();
}
