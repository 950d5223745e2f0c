// Stand-in for the absent core library: the default security checker.
package ro.sync.ui.application.security;

import java.util.Arrays;

import ro.sync.security.ISecurityChecker;
import ro.sync.security.UntrustedFileException;
import ro.sync.security.UntrustedHostException;
import ro.sync.security.UntrustedThreadException;

public class DefaultSecurityChecker implements ISecurityChecker {
  private final String[] trustedHosts;

  /** @param trustedHosts The hosts connections may go to, <code>null</code> for all. */
  public DefaultSecurityChecker(String[] trustedHosts) {
    this.trustedHosts = trustedHosts;
  }

  @Override
  public void verifyHost(String host, String messageShown, boolean showMessage) throws UntrustedHostException {
    if (trustedHosts != null && !Arrays.asList(trustedHosts).contains(host)) {
      throw new UntrustedHostException(messageShown != null ? messageShown : host);
    }
  }

  @Override
  public void verifyThread(String extraInfo, String operation) throws UntrustedThreadException {
  }

  @Override
  public void verifyFile(String operation, String filePath) throws UntrustedFileException {
  }
}
