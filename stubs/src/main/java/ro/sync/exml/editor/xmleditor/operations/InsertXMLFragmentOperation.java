// Stand-in for the absent core library: the operation that inserts an XML fragment.
package ro.sync.exml.editor.xmleditor.operations;

import ro.sync.exml.editor.xmleditor.operations.context.InsertOperationContext;

/**
 * The operation that inserts an XML fragment at a place.
 */
public class InsertXMLFragmentOperation implements IXMLEditorOperation {

  /** The fragment. */
  private final String fragment;
  /** The place. */
  private final InsertOperationContext context;

  /**
   * @param fragment The fragment.
   * @param context The place.
   */
  public InsertXMLFragmentOperation(String fragment, InsertOperationContext context) {
    this.fragment = fragment;
    this.context = context;
  }

  /** @return The fragment. */
  public String getFragment() {
    return fragment;
  }

  /** @return The place. */
  public InsertOperationContext getContext() {
    return context;
  }
  /**
   * The core finds the node of the XPath in the editor's document and inserts the fragment there.
   * The stand-in has no XPath engine over the editor's text, so the node cannot be found.
   *
   * @param editorContext The editor the operation runs for.
   * @param xpathEffector The XPath effector of the editor.
   * @throws XMLOperationException Always: the place of the fragment cannot be found.
   */
  @Override
  public void execute(Object editorContext, ro.sync.xml.xpath.XPathEffector xpathEffector)
      throws XMLOperationException {
    String xpath = context == null || context.getNodeInfo() == null ? null : context.getNodeInfo().getXPath();
    throw new XMLOperationException("Cannot find the node of the XPath " + xpath
        + " to insert the fragment");
  }
}
