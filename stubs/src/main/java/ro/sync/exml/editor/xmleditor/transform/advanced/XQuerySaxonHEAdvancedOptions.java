// Stand-in for the absent core library: the advanced options of Saxon HE for XQuery.
package ro.sync.exml.editor.xmleditor.transform.advanced;

/**
 * The advanced options of Saxon HE for XQuery.
 */
public class XQuerySaxonHEAdvancedOptions extends SaxonHEAdvancedOptions {

  /**
   * True if the linked tree model is used ("-tree:linked").
   */
  private boolean enabledLinkedTreeModel;

  /**
   * @return True if the linked tree model is used ("-tree:linked").
   */
  public boolean isEnabledLinkedTreeModel() {
    return enabledLinkedTreeModel;
  }

  /**
   * @param enabledLinkedTreeModel True if the linked tree model is used ("-tree:linked").
   */
  public void setEnabledLinkedTreeModel(boolean enabledLinkedTreeModel) {
    this.enabledLinkedTreeModel = enabledLinkedTreeModel;
  }
}
