// Stand-in for the absent core library: runs an action inside the sandbox.
package ro.sync.security;

import java.security.PrivilegedExceptionAction;

/**
 * Runs actions inside the sandbox; here the action simply runs.
 */
public class Sandbox {

  /**
   * Runs the action.
   *
   * @param message The message shown when a connection needs confirming.
   * @param action The action.
   * @param <T> The result type.
   * @return The action's result.
   * @throws Exception What the action throws.
   */
  public static <T> T runWithConnectConfirmation(String message, PrivilegedExceptionAction<T> action) throws Exception {
    return action.run();
  }
}
