// Stand-in for the absent core library: holds the security checker in use.
package ro.sync.security;

/**
 * Holds the security checker in use.
 */
public class SecurityChecker {

  /**
   * The checker in use.
   */
  private static ISecurityChecker instance;

  /**
   * @param checker The checker to use.
   */
  public static void setInstance(ISecurityChecker checker) {
    instance = checker;
  }

  /**
   * @return The checker in use.
   */
  public static ISecurityChecker getInstance() {
    return instance;
  }
}
