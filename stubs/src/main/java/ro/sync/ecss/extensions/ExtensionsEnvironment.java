// Stand-in for the absent core library: where the extensions run.
package ro.sync.ecss.extensions;

/**
 * Where the extensions run.
 */
public class ExtensionsEnvironment {

  /**
   * <code>true</code> when the extensions run embedded in another application.
   */
  public static boolean embedded = false;
}
