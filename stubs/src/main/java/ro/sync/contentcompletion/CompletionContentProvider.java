// Stand-in for the absent core library: the source of the content completion candidates at an offset.
package ro.sync.contentcompletion;

import java.util.ArrayList;
import java.util.List;

import ro.sync.document.SyntaxDocumentBase;

/**
 * The source of the content completion candidates at an offset of a document. The core works
 * them out from the schema; the stand-in has no schema engine and offers none.
 */
public class CompletionContentProvider {

  /**
   * @param document The document.
   * @param offset The offset.
   * @return The candidates, empty here.
   */
  public List<CompletionItem> getProposals(SyntaxDocumentBase document, int offset) {
    return new ArrayList<CompletionItem>();
  }
  /**
   * @return The completion manager that works out the candidates from the schema, or
   *         <code>null</code>: the stand-in has no schema engine.
   */
  public CompletionManager getCompletionManager() {
    return null;
  }
}
