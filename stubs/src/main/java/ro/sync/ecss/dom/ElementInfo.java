// Stand-in for the absent core library: a description of an element to insert.
package ro.sync.ecss.dom;

/**
 * An element to insert: its qualified name and namespace.
 */
public class ElementInfo {
  /** The qualified name. */
  private final String qName;
  /** The namespace. */
  private final String namespace;

  /**
   * @param qName the qualified name.
   * @param namespace the namespace.
   */
  public ElementInfo(String qName, String namespace) {
    this.qName = qName;
    this.namespace = namespace;
  }

  /** @return the qualified name. */
  public String getQName() {
    return qName;
  }

  /** @return the namespace. */
  public String getNamespace() {
    return namespace;
  }
}
