// Stand-in for the absent core library: the controller of an Author document (edits, compound edits, listeners).
package ro.sync.ecss.controller;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ro.sync.ecss.dom.DocumentNode;
import ro.sync.ecss.dom.ElementNode;
import ro.sync.ecss.dom.NodeChangeListener;
import ro.sync.ecss.extensions.api.AuthorAttributesController;
import ro.sync.ecss.extensions.api.node.AttrValue;

/**
 * The controller of an Author document: makes the attribute edits in the document through its
 * document controller and tells the node listeners.
 */
public class AuthorController implements AuthorAttributesController {

  /**
   * A lock that may forbid editing.
   */
  public static class EditingLock {
    /** true while editing is forbidden. */
    private boolean locked;

    /** @return true while editing is forbidden. */
    public boolean isLocked() {
      return locked;
    }

    /** @param locked true to forbid editing. */
    public void setLocked(boolean locked) {
      this.locked = locked;
    }
  }

  /** The document controller that makes the edits. */
  private final AuthorDocumentControllerImpl documentController;
  /** The document, as given. */
  private DocumentNode document;
  /** The display options, as given. */
  private Object displayOptions;
  /** The editing lock, null when none. */
  private EditingLock editingLock;
  /** The node change listeners. */
  private final List<NodeChangeListener> nodeChangeListeners =
      new CopyOnWriteArrayList<NodeChangeListener>();

  /**
   * @param documentController The document controller that makes the edits; its document is the
   *          document of this controller.
   */
  public AuthorController(AuthorDocumentControllerImpl documentController) {
    this.documentController = documentController;
    this.document = documentController.getDocumentNode();
  }

  /** @return The document, as given. */
  public DocumentNode getDocument() {
    return document;
  }

  /** @param document The document. */
  public void setDocument(DocumentNode document) {
    this.document = document;
  }

  /** @return The display options, as given. */
  public Object getDisplayOptions() {
    return displayOptions;
  }

  /** @param displayOptions The display options. */
  public void setDisplayOptions(Object displayOptions) {
    this.displayOptions = displayOptions;
  }

  /** @return The editing lock, null when none. */
  public EditingLock getEditingLock() {
    return editingLock;
  }

  /** @param editingLock The editing lock, null when none. */
  public void setEditingLock(EditingLock editingLock) {
    this.editingLock = editingLock;
  }

  /** Opens a compound edit of the document. */
  public void beginCompoundEdit() {
    documentController.beginCompoundEdit();
  }

  /** Closes a compound edit of the document. */
  public void endCompoundEdit() {
    documentController.endCompoundEdit();
  }

  /**
   * Sets or removes an attribute in the element's start tag and tells the node listeners.
   *
   * @param name The attribute name.
   * @param value The value, null to remove the attribute.
   * @param element The element.
   */
  @Override
  public void setAttribute(String name, String value, ElementNode element) {
    documentController.setAttribute(name, value, element);
    element.setAttribute(name, value != null ? new AttrValue(value) : null);
    for (NodeChangeListener l : nodeChangeListeners) {
      l.elementChanged(element);
    }
  }

  /**
   * @param name The attribute name.
   * @param element The element.
   */
  public void removeAttribute(String name, ElementNode element) {
    setAttribute(name, null, element);
  }

  /** @param l Told when nodes change. */
  public void addNodeChangeListener(NodeChangeListener l) {
    nodeChangeListeners.add(l);
  }

  /** @param l A listener added before. */
  public void removeNodeChangeListener(NodeChangeListener l) {
    nodeChangeListeners.remove(l);
  }
}
