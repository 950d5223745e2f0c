// Stand-in for the absent core library: the controller of an Author document (edits, compound edits, listeners).
package ro.sync.ecss.controller;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ro.sync.ecss.dom.DocumentNode;
import ro.sync.ecss.dom.ElementNode;
import ro.sync.ecss.dom.NodeChangeListener;
import ro.sync.ecss.extensions.api.node.AttrValue;

/**
 * The controller of an Author document: makes the attribute edits and tells the node listeners.
 */
public class AuthorController {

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

  /** The document, as given. */
  private DocumentNode document;
  /** The display options, as given. */
  private Object displayOptions;
  /** The editing lock, null when none. */
  private EditingLock editingLock;
  /** The depth of open compound edits. */
  private int compoundDepth;
  /** The node change listeners. */
  private final List<NodeChangeListener> nodeChangeListeners =
      new CopyOnWriteArrayList<NodeChangeListener>();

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

  /** Opens a compound edit. */
  public void beginCompoundEdit() {
    compoundDepth++;
  }

  /** Closes a compound edit. */
  public void endCompoundEdit() {
    if (compoundDepth > 0) {
      compoundDepth--;
    }
  }

  /**
   * Sets or removes an attribute and tells the node listeners.
   *
   * @param name The attribute name.
   * @param value The value, null to remove the attribute.
   * @param element The element.
   */
  public void setAttribute(String name, String value, ElementNode element) {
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
