// Stand-in for the absent core library: what the Author page knows about its editor.
package ro.sync.exml.editor.xmleditor.pageauthor;

/**
 * Context of an Author page.
 */
public class AuthorPageContext {
  /** The system ID. */
  private final String systemId;

  /** @param systemId the system ID of the document. */
  public AuthorPageContext(String systemId) {
    this.systemId = systemId;
  }

  /** @return the system ID. */
  public String getSystemId() {
    return systemId;
  }
}
