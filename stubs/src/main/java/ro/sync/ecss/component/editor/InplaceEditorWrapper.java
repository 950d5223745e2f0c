// Stand-in for the absent core library: wraps the in-place editor open in a view.
package ro.sync.ecss.component.editor;

import java.util.ArrayList;
import java.util.List;

import ro.sync.ecss.DisplayPanel;
import ro.sync.ecss.extensions.api.editor.AuthorInplaceContext;
import ro.sync.ecss.extensions.api.editor.InplaceEditingTraversalListener;
import ro.sync.ecss.host.HostProvider;
import ro.sync.exml.view.ViewMouseEvent;
import ro.sync.exml.view.graphics.Point;
import ro.sync.exml.view.graphics.Rectangle;

/**
 * Keeps the open in-place editor, its toolkit control and its text editor, and tells the
 * listeners when editing stops.
 */
public abstract class InplaceEditorWrapper implements InplaceEditorManager {

  /** The host of the editors. */
  protected HostProvider host;
  /** The factory of the editors. */
  protected InplaceEditorFactory factory;
  /** Told of the traversal requests. */
  protected InplaceEditingTraversalListener traversalListener;
  /** The toolkit control of the open editor, or null. */
  protected Object editorControl;
  /** The open editor when it edits text, or null. */
  protected Object textEditor;
  /** Whether an editor is open. */
  protected boolean active;
  /** The listeners. */
  private final List<EditorStateListener> listeners = new ArrayList<EditorStateListener>();

  /**
   * @param host The host of the editors.
   * @param factory The factory of the editors.
   * @param traversalListener Told of the traversal requests.
   */
  public InplaceEditorWrapper(HostProvider host, InplaceEditorFactory factory,
      InplaceEditingTraversalListener traversalListener) {
    this.host = host;
    this.factory = factory;
    this.traversalListener = traversalListener;
  }

  @Override
  public void addEditorListener(EditorStateListener listener) {
    listeners.add(listener);
  }

  @Override
  public void updateBounds(DisplayPanel panel) {
    if (active) {
      updateLayout(panel);
    }
  }

  @Override
  public boolean isEditing() {
    return active;
  }

  @Override
  public void focusEditor() {
    // The toolkit subclass gives the control the focus.
  }

  /**
   * @param event A mouse event of the view.
   * @param parent The panel of the view.
   */
  public void postMouseEvent(ViewMouseEvent event, DisplayPanel parent) {
  }

  /**
   * @param operation A text operation.
   * @return Whether it ran; no operation runs by default.
   */
  public boolean doTextOperation(int operation) {
    return false;
  }

  /**
   * @param operation A text operation.
   * @return Whether it can run; none by default.
   */
  public boolean canDoTextOperation(int operation) {
    return false;
  }

  /**
   * @param context The in-place context.
   * @param editorBounds The bounds of the form control.
   * @return The bounds of the editor: the same by default.
   */
  protected Rectangle computeEditorBounds(AuthorInplaceContext context, Rectangle editorBounds) {
    return editorBounds;
  }

  /**
   * Closes the open editor and tells the listeners.
   *
   * @param parent The panel of the view.
   */
  protected void disposeEditor(DisplayPanel parent) {
    boolean wasActive = active;
    active = false;
    textEditor = null;
    if (wasActive) {
      for (EditorStateListener l : new ArrayList<EditorStateListener>(listeners)) {
        l.editingStopped();
        l.restoreCursor();
      }
    }
  }

  /**
   * @param panel The panel of the view.
   */
  public void updateLayout(DisplayPanel panel) {
  }

  /**
   * @return Whether an editor control exists.
   */
  public boolean isEditorAvailable() {
    return editorControl != null;
  }

  /**
   * @param context The in-place context, read-only or not.
   */
  protected void applyReadOnly(AuthorInplaceContext context) {
  }

  /**
   * @return The location of the editor in view coordinates: the view origin.
   */
  protected Point getEditorLocation() {
    Point origin = getViewOrigin();
    return new Point(origin.x, origin.y);
  }

  /**
   * @return The scroll origin of the view; (0, 0) by default.
   */
  protected Point getViewOrigin() {
    return new Point(0, 0);
  }
}
