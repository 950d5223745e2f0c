// Stand-in for the absent core library: an editor that listens to main files changes.
package ro.sync.exml.masterfiles;

/**
 * An editor told when the main files change.
 */
public interface MasterFilesListener {
  /** @return The system ID of the edited document. */
  String getSystemId();

  /** @return The content type of the edited document. */
  String getContentType();

  /** @return The name of the project of the document, <code>null</code> if none. */
  String getProjectName();

  /** The main files changed. */
  void masterFilesChanged();

  /** The document should be validated again. */
  void revalidate();
}
