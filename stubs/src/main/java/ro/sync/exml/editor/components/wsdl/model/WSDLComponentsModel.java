// Stand-in for the absent core library: the model of the components of a WSDL document.
package ro.sync.exml.editor.components.wsdl.model;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import ro.sync.exml.editor.validation.state.ValidationStateManager;
import ro.sync.ui.treetable.model.TreeTableModel;

/**
 * The model of the components of a WSDL document. The stand-in has no WSDL reader, so the tree
 * holds only its root.
 */
public class WSDLComponentsModel extends DefaultTreeModel implements TreeTableModel {

  /**
   * The validation states of the components.
   */
  private final ValidationStateManager validationStateManager;

  /**
   * Constructor.
   *
   * @param validationStateManager The validation states of the components, may be null.
   */
  public WSDLComponentsModel(ValidationStateManager validationStateManager) {
    super(new DefaultMutableTreeNode());
    this.validationStateManager = validationStateManager;
  }
}
