// Stand-in for the absent core library: the content completion candidates computed at an offset.
package ro.sync.contentcompletion;

import java.util.ArrayList;
import java.util.List;

/**
 * The candidates a content completion processor offers at an offset.
 */
public class CompletionInfo {

  /** The candidates. */
  private final List<CompletionItem> proposals;

  /**
   * @param proposals The candidates, <code>null</code> for none.
   */
  public CompletionInfo(List<CompletionItem> proposals) {
    this.proposals = proposals != null ? proposals : new ArrayList<CompletionItem>();
  }

  /** @return The candidates. */
  public List<CompletionItem> getProposals() {
    return proposals;
  }
}
