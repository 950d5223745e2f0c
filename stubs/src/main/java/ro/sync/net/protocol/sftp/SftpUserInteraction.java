// Stand-in for the absent core library: questions the SFTP support asks the user.
package ro.sync.net.protocol.sftp;

public interface SftpUserInteraction {
  void showMessage(String message, String title);
  boolean continueAfterAuthFailure(String message);
}
