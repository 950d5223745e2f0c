// Stand-in for the absent core library: the XML content completion processor bound to a completion support.
package ro.sync.contentcompletion.xml;

import ro.sync.contentcompletion.CompletionInfo;
import ro.sync.contentcompletion.ContentCompletionProcessor;
import ro.sync.document.SyntaxDocumentBase;

/**
 * The XML content completion processor of an editor: it offers the candidates of the completion
 * support it was made with. The stand-in has no schema engine, so the candidates are those of the
 * plain provider (none).
 */
public class XmlContentCompletionProcessor extends ContentCompletionProcessor {

  /** The completion support given at construction. */
  private final Object completionSupport;

  /** The completion context of the support. */
  private final CompletionContext completionContext;

  /**
   * @param completionSupport The completion support of the editor; kept as given. When it is a
   *          completion context, that is the context of this processor, otherwise a plain one.
   */
  public XmlContentCompletionProcessor(Object completionSupport) {
    this.completionSupport = completionSupport;
    this.completionContext = completionSupport instanceof CompletionContext
        ? (CompletionContext) completionSupport : new CompletionContext();
  }

  /** @return The completion support given at construction. */
  public Object getCompletionSupport() {
    return completionSupport;
  }

  /** @return The completion context. */
  public CompletionContext getCompletionContext() {
    return completionContext;
  }

  /**
   * @param doc The document.
   * @param offset The offset.
   * @param length The length of the selected text at the offset.
   * @return The candidates at the offset.
   */
  public CompletionInfo getCompletionInfo(SyntaxDocumentBase doc, int offset, int length) {
    return new CompletionInfo(getProposals(doc, offset));
  }
}
