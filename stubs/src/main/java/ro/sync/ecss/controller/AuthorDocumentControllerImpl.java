// Stand-in for the absent core library: the document controller of the visual editor.
package ro.sync.ecss.controller;

import java.util.ArrayList;
import java.util.List;

import javax.swing.text.BadLocationException;

import ro.sync.ecss.component.AuthorCaretTracker;
import ro.sync.ecss.dom.AuthorElement2;
import ro.sync.ecss.extensions.api.AuthorDocumentController;

/**
 * The document controller: keeps the internal listeners of the document.
 */
public class AuthorDocumentControllerImpl implements AuthorDocumentController {

  /** The internal listeners. */
  private final List<AuthorCaretTracker> internalListeners = new ArrayList<>();

  /**
   * @param listener The listener to add.
   */
  public void addInternalListener(AuthorCaretTracker listener) {
    internalListeners.add(listener);
  }

  /**
   * @param listener The listener to remove.
   */
  public void removeInternalListener(AuthorCaretTracker listener) {
    internalListeners.remove(listener);
  }

  /**
   * The stand-in holds no document, so no element is at any offset.
   *
   * @param offset The offset.
   * @return The element at the offset, null here.
   * @throws BadLocationException Never here.
   */
  public AuthorElement2 getNodeAtOffset(int offset) throws BadLocationException {
    return null;
  }
}
