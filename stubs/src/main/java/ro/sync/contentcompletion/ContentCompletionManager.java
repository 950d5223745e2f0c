// Stand-in for the absent core library: the base of the content completion managers.
package ro.sync.contentcompletion;

/**
 * The base of the content completion managers.
 */
public abstract class ContentCompletionManager {

  /** The completion context in use, null before one is installed. */
  private ro.sync.contentcompletion.xml.CompletionContext completionContext;

  /** @return The completion context in use, null before one is installed. */
  public ro.sync.contentcompletion.xml.CompletionContext getCompletionContext() {
    return completionContext;
  }

  /** @param completionContext The completion context to use. */
  public void setCompletionContext(ro.sync.contentcompletion.xml.CompletionContext completionContext) {
    this.completionContext = completionContext;
  }
}
