// Stand-in for the absent core library: checks hosts, threads and files against the sandbox rules.
package ro.sync.security;

/**
 * Checks hosts, threads and files against the sandbox rules.
 */
public interface ISecurityChecker {

  /**
   * @param host The host to connect to.
   * @param messageShown The message shown.
   * @param showMessage Whether to show it.
   * @throws UntrustedHostException When the host is not trusted.
   */
  void verifyHost(String host, String messageShown, boolean showMessage) throws UntrustedHostException;

  /**
   * @param extraInfo Extra information.
   * @param operation The operation.
   * @throws UntrustedThreadException When the thread is not trusted.
   */
  void verifyThread(String extraInfo, String operation) throws UntrustedThreadException;

  /**
   * @param operation The operation.
   * @param filePath The file.
   * @throws UntrustedFileException When the file is not trusted.
   */
  void verifyFile(String operation, String filePath) throws UntrustedFileException;
}
