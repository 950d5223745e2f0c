// Stand-in for the absent core library: helpers of the CSS inspector.
package ro.sync.ecss.component.ui.inspector;

import javax.swing.text.BadLocationException;

import ro.sync.ecss.component.AuthorViewport;
import ro.sync.ecss.controller.AuthorDocumentControllerImpl;
import ro.sync.ecss.dom.AuthorElement2;

/**
 * Helpers of the CSS inspector.
 */
public class CssInspectorSupport {

  /**
   * @param viewport The viewport.
   * @return The element at the caret, null if none.
   * @throws BadLocationException If the caret is outside the document.
   */
  public static AuthorElement2 getSelectedElement(AuthorViewport viewport) throws BadLocationException {
    AuthorDocumentControllerImpl controller = viewport.getController();
    return controller == null ? null : controller.getNodeAtOffset(viewport.getCaretOffset());
  }

  /**
   * Keeps the same tab selected after the pseudo-element tabs between the first and the last two
   * tabs were rebuilt.
   *
   * @param oldCount The old tab count.
   * @param oldSelection The old selected index.
   * @param newCount The new tab count.
   * @return The new selected index.
   */
  public static int computeSelectionIndex(int oldCount, int oldSelection, int newCount) {
    if (oldSelection >= oldCount - 2) {
      return newCount - (oldCount - oldSelection);
    }
    return Math.max(0, Math.min(oldSelection, newCount - 3));
  }
}
