// Stand-in for the absent core library: SFTP support.
package ro.sync.net.protocol.sftp;

public class SftpSupport {
  private static SftpUserInteraction userInteraction;

  public static void setUserInteraction(SftpUserInteraction interaction) {
    userInteraction = interaction;
  }

  public static SftpUserInteraction getUserInteraction() {
    return userInteraction;
  }
}
