// Stand-in for the absent core library: a content completion proposal that runs an extension operation.
package ro.sync.ecss.contentcompletion.ccitems;

/**
 * A proposal that runs an operation.
 */
public class ContentCompletionOperationItem {
  /** The name. */
  private final String name;

  /** @param name the name. */
  public ContentCompletionOperationItem(String name) {
    this.name = name;
  }

  /** @return the name. */
  public String getName() {
    return name;
  }
}
