// Stand-in for the absent core library: the state saved for a document location (page, caret).
package ro.sync.exml.editor.state;

import ro.sync.exml.editor.Anchor;

/**
 * The saved state of an editor.
 */
public class EditorStateInfo {

  private final String pageID;
  private final String imposedPageID;
  private final String documentType;
  private final String contentType;
  private final Anchor caretAnchor;

  public EditorStateInfo(String pageID, String imposedPageID, String documentType, String contentType, Anchor caretAnchor) {
    this.pageID = pageID;
    this.imposedPageID = imposedPageID;
    this.documentType = documentType;
    this.contentType = contentType;
    this.caretAnchor = caretAnchor;
  }

  public String getPageID() {
    return pageID;
  }

  public String getImposedPageID() {
    return imposedPageID;
  }

  public String getDocumentType() {
    return documentType;
  }

  public String getContentType() {
    return contentType;
  }

  public Anchor getCaretAnchor() {
    return caretAnchor;
  }
}
