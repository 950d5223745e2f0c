// Stand-in for the absent core library: the completion processor of the values of an argument of a given type.
package ro.sync.contentcompletion.providers;

import ro.sync.contentcompletion.ContentCompletionProcessor;

public class TypedProposalsProvider extends ContentCompletionProcessor {
  private final int type;

  public TypedProposalsProvider(int type) {
    this.type = type;
  }

  public int getType() {
    return type;
  }
}
