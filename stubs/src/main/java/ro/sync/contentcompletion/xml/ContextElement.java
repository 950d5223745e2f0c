// Stand-in for the absent core library: an element on the stack of a completion context.
package ro.sync.contentcompletion.xml;

/**
 * An element of a completion context.
 */
public class ContextElement {

  /** The qualified name. */
  private final String qName;

  /** @param qName The qualified name. */
  public ContextElement(String qName) {
    this.qName = qName;
  }

  /** @return The qualified name. */
  public String getQName() {
    return qName;
  }
}
