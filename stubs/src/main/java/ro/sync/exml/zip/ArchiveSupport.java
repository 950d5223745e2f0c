// Stand-in for the absent core library: support for archives.
package ro.sync.exml.zip;

public class ArchiveSupport {
  private static final ArchiveSupport INSTANCE = new ArchiveSupport();
  private boolean initialized;

  public static ArchiveSupport getInstance() {
    return INSTANCE;
  }

  public void initTrueZIPLibrary() {
    initialized = true;
  }

  public boolean isInitialized() {
    return initialized;
  }
}
