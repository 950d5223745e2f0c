// Stand-in for the absent core library: the archive support (the archive library is absent; it keeps no state).
package ro.sync.exml.zip;

public class ArchiveManager {
  private static final ArchiveManager INSTANCE = new ArchiveManager();

  public static ArchiveManager getInstance() {
    return INSTANCE;
  }

  /** The archive library is absent: there is nothing to initialise. */
  public void initTrueZIPLibrary() {
  }
}
