// Stand-in for the absent core library: an element known only by the name given to it.
package ro.sync.contentcompletion.xml;

/**
 * An element known only by the name given to it.
 */
public class DefaultCIElement extends CIElement {
  /** An element with no name yet. */
  public DefaultCIElement() {
    super(null, null);
  }
}
