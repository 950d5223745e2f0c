// Stand-in for the absent core library: what a node rendering customizer is told about an item of the text outline.
package ro.sync.exml.editor.xmltext;

import ro.sync.outline.ITokenItem;

/**
 * What a rendering customizer is told about an item of the outline of a text page.
 */
public class TextRendererContext extends ro.sync.contentcompletion.editor.ElementRenderingContext {

  /** The item. */
  private final ITokenItem item;
  /** The document of the item. */
  private final Object document;
  /** The content completion manager of the editor. */
  private final Object completionManager;

  /**
   * @param item The item.
   * @param document The document of the item.
   * @param completionManager The content completion manager of the editor.
   */
  public TextRendererContext(ITokenItem item, Object document, Object completionManager) {
    super(null);
    this.item = item;
    this.document = document;
    this.completionManager = completionManager;
  }

  /** @return The item. */
  public ITokenItem getItem() {
    return item;
  }

  /** @return The document of the item. */
  public Object getDocument() {
    return document;
  }

  /** @return The content completion manager. */
  public Object getCompletionManager() {
    return completionManager;
  }
}
