// Stand-in for the absent core library: the texts of the nodes of the WSDL components tree.
package ro.sync.exml.editor.components.wsdl;

import ro.sync.ui.treetable.model.TreeFilter;
import ro.sync.ui.treetable.model.TreeLabelProvider;

/**
 * The texts of the nodes of the WSDL components tree.
 */
public class WSDLLabelProvider implements TreeLabelProvider {

  /**
   * @param host The tree.
   * @return The filter of the WSDL node kinds hidden by the tree's options; it keeps every node.
   */
  public TreeFilter createFilter(Object host) {
    return node -> true;
  }
}
