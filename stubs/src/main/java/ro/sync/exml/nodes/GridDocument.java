// Stand-in for the absent core library: the document node at the root of the grid model.
package ro.sync.exml.nodes;

/**
 * The root of the grid model. It keeps the XML text it was parsed from, so the document can be
 * read back unchanged.
 */
public class GridDocument extends GridNode {

  /** The XML text of the document. */
  private String text;

  /** The system ID of the document. */
  private final String systemID;

  /**
   * @param text The XML text of the document.
   * @param systemID The system ID of the document.
   */
  public GridDocument(String text, String systemID) {
    super("#document");
    this.text = text;
    this.systemID = systemID;
  }

  /** @return The XML text of the document. */
  public String getText() {
    return text;
  }

  /** @return The system ID of the document. */
  public String getSystemID() {
    return systemID;
  }

  /**
   * Inserts markup in the prolog, after the XML declaration if there is one.
   *
   * @param markup The markup to insert (a processing instruction or a DOCTYPE).
   */
  public void insertInProlog(String markup) {
    int offset = 0;
    if (text.startsWith("<?xml")) {
      offset = text.indexOf("?>") + 2;
    }
    String inserted = offset > 0 ? "\n" + markup : markup + "\n";
    text = text.substring(0, offset) + inserted + text.substring(offset);
  }
}
