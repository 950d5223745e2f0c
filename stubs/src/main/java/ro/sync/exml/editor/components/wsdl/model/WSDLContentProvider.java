// Stand-in for the absent core library: the content of the WSDL components tree.
package ro.sync.exml.editor.components.wsdl.model;

import ro.sync.ui.treetable.model.TreeContentProvider;

/**
 * The content of the WSDL components tree.
 */
public class WSDLContentProvider extends TreeContentProvider {

  /**
   * Constructor.
   *
   * @param host The host of the tree.
   */
  public WSDLContentProvider(Object host) {
    super(host);
  }
}
