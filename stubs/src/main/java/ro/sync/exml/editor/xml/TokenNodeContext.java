// Stand-in for the absent core library: the node context of an element of the text page.
package ro.sync.exml.editor.xml;

import ro.sync.exml.workspace.api.node.NodeContext;
import ro.sync.outline.TokenItem;

/**
 * The node context of an element of the text page.
 */
public class TokenNodeContext implements NodeContext {

  private final TokenItem tokenItem;
  private final Object documentAdaptor;
  private final Object completionManager;

  /**
   * @param tokenItem The element.
   * @param documentAdaptor The document.
   * @param completionManager The content completion manager of the document.
   */
  public TokenNodeContext(TokenItem tokenItem, Object documentAdaptor, Object completionManager) {
    this.tokenItem = tokenItem;
    this.documentAdaptor = documentAdaptor;
    this.completionManager = completionManager;
  }

  /**
   * @return The element.
   */
  public TokenItem getTokenItem() {
    return tokenItem;
  }

  /**
   * @return The document.
   */
  public Object getDocumentAdaptor() {
    return documentAdaptor;
  }

  /**
   * @return The content completion manager of the document.
   */
  public Object getCompletionManager() {
    return completionManager;
  }
}
