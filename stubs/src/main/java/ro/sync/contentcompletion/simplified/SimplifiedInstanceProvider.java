// Stand-in for the absent core library: supplies a simplified DOM of the edited document.
package ro.sync.contentcompletion.simplified;

import org.w3c.dom.Node;

/**
 * Supplies a simplified DOM of the edited document, for schema assistance.
 */
public interface SimplifiedInstanceProvider extends ro.sync.contentcompletion.instance.XMLInstanceProvider {

  /**
   * @return The simplified instance, <code>null</code> when it cannot be built.
   */
  Node getSimplifiedInstance();
}
