// Stand-in for the absent core library: Unix permissions of a remote file (owner, group, public).
package ro.sync.fsv;

/**
 * Unix permissions of a file. Read from and written as a symbolic string such as "rwxr-x---";
 * an octal string such as "750" is read too.
 */
public class FilePermissions {
  public boolean ownerRead;
  public boolean ownerWrite;
  public boolean ownerExecute;
  public boolean groupRead;
  public boolean groupWrite;
  public boolean groupExecute;
  public boolean publicRead;
  public boolean publicWrite;
  public boolean publicExecute;

  /** Kept as given. */
  private final boolean changed;

  /**
   * @param permissions The permissions string, <code>null</code> for none set.
   * @param changed Kept as given: <code>true</code> when the user set these permissions.
   */
  public FilePermissions(String permissions, boolean changed) {
    this.changed = changed;
    if (permissions != null) {
      String p = permissions.trim();
      boolean[] bits = new boolean[9];
      if (p.matches("[0-7]{3}")) {
        for (int i = 0; i < 9; i++) {
          bits[i] = ((p.charAt(i / 3) - '0') & (4 >> (i % 3))) != 0;
        }
      } else {
        for (int i = 0; i < 9 && i < p.length(); i++) {
          bits[i] = p.charAt(i) != '-';
        }
      }
      ownerRead = bits[0];
      ownerWrite = bits[1];
      ownerExecute = bits[2];
      groupRead = bits[3];
      groupWrite = bits[4];
      groupExecute = bits[5];
      publicRead = bits[6];
      publicWrite = bits[7];
      publicExecute = bits[8];
    }
  }

  /** @return <code>true</code> when the user set these permissions. */
  public boolean isChanged() {
    return changed;
  }

  /** @return The symbolic string, such as "rwxr-x---". */
  public String getPermissionString() {
    boolean[] bits = {ownerRead, ownerWrite, ownerExecute, groupRead, groupWrite, groupExecute,
        publicRead, publicWrite, publicExecute};
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < 9; i++) {
      sb.append(bits[i] ? "rwx".charAt(i % 3) : '-');
    }
    return sb.toString();
  }
}
