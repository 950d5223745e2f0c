// Stand-in for the absent core library: one hit of a search.
package ro.sync.find;

import ro.sync.document.DocumentPositionedInfo;

/**
 * One hit of a search.
 */
public class SearchResult {
  /** Where the hit is. */
  private final DocumentPositionedInfo documentInfo;

  /** @param documentInfo Where the hit is. */
  public SearchResult(DocumentPositionedInfo documentInfo) {
    this.documentInfo = documentInfo;
  }

  /** @return Where the hit is. */
  public DocumentPositionedInfo getDocumentInfo() {
    return documentInfo;
  }
}
