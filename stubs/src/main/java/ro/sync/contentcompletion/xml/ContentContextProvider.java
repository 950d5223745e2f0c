// Stand-in for the absent core library: the provider of the content context at an offset.
package ro.sync.contentcompletion.xml;

/**
 * The provider of the content context at an offset.
 */
public class ContentContextProvider {

  /** The offset. */
  private final int offset;

  /** The document. */
  private final ro.sync.document.SyntaxDocumentBase document;

  /**
   * @param offset The offset.
   * @param document The document.
   */
  public ContentContextProvider(int offset, ro.sync.document.SyntaxDocumentBase document) {
    this.offset = offset;
    this.document = document;
  }


  public ro.sync.contentcompletion.xml.Context getContext() {
    return new ContextBuilder(offset, document).buildContext();
  }

  public ro.sync.contentcompletion.xml.Context computeContext(Object arg0) {
    return getContext();
  }

  public ro.sync.outline.xml.ElementTokenItem getCurrentElement() {
    return null;
  }
}
