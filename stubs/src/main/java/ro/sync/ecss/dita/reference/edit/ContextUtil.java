// Stand-in for the absent core library: builds the completion context of the element selected in the DITA reference editor.
package ro.sync.ecss.dita.reference.edit;

import java.util.ArrayDeque;
import java.util.Deque;

import ro.sync.contentcompletion.xml.ContextElement;
import ro.sync.contentcompletion.xml.WhatElementsCanGoHereContext;
import ro.sync.ecss.extensions.api.node.AuthorElement;
import ro.sync.ecss.extensions.api.node.AuthorNode;

/**
 * Completion contexts for the panels of the DITA reference editor.
 */
public class ContextUtil {

  /**
   * The context inside the single selected element: its ancestors and itself on the element
   * stack, outermost first.
   *
   * @param container The panel container.
   * @return The context, <code>null</code> unless exactly one element is selected.
   */
  public static WhatElementsCanGoHereContext createContext(PanelContainer container) {
    AuthorElement[] selected = container.getSelectedElements();
    if (selected == null || selected.length != 1) {
      return null;
    }
    Deque<ContextElement> path = new ArrayDeque<ContextElement>();
    for (AuthorNode node = selected[0]; node != null; node = node.getParent()) {
      if (node instanceof AuthorElement) {
        path.push(new ContextElement(((AuthorElement) node).getName()));
      }
    }
    WhatElementsCanGoHereContext context = new WhatElementsCanGoHereContext();
    while (!path.isEmpty()) {
      context.getElementStack().push(path.pop());
    }
    return context;
  }
}
