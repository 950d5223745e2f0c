// Stand-in for the absent core library: a search of the references, declarations or dependencies of a component.
package ro.sync.exml.editor.refs;

import ro.sync.exml.editor.finders.SearchConstants;

/**
 * A search of the references, declarations or dependencies of the component at an offset of a
 * document.
 */
public class ReferenceSearch {

  /** The document searched from. */
  private final Object document;
  /** The document type of the document. */
  private final Object documentType;
  /** The offset of the component in the document. */
  private final int offset;
  /** The system id of the document. */
  private final String systemId;
  /** What is searched. */
  private final SearchConstants.ReferenceKind kind;

  /**
   * @param document The document searched from.
   * @param documentType The document type of the document.
   * @param offset The offset of the component in the document.
   * @param systemId The system id of the document.
   * @param kind What is searched.
   */
  public ReferenceSearch(Object document, Object documentType, int offset, String systemId,
      SearchConstants.ReferenceKind kind) {
    this.document = document;
    this.documentType = documentType;
    this.offset = offset;
    this.systemId = systemId;
    this.kind = kind;
  }

  /** @return The offset of the component in the document. */
  public int getOffset() {
    return offset;
  }

  /** @return The system id of the document. */
  public String getSystemId() {
    return systemId;
  }

  /** @return What is searched. */
  public SearchConstants.ReferenceKind getKind() {
    return kind;
  }

  /**
   * Runs the search.
   *
   * @param scope Where to look.
   * @return What was found (none without the core library's finders).
   */
  public java.util.List<Object> search(SearchConstants.Scope scope) {
    return new java.util.ArrayList<>();
  }
}
