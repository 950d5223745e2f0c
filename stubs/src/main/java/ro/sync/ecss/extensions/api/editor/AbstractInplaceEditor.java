// Stand-in for the absent core library: the base of the in-place form control editors.
package ro.sync.ecss.extensions.api.editor;

import java.util.ArrayList;
import java.util.List;

import ro.sync.exml.view.graphics.Point;
import ro.sync.exml.view.graphics.Rectangle;

/**
 * Base of an in-place editor: keeps its listeners and tells them of the editing events.
 */
public abstract class AbstractInplaceEditor {

  /** The listeners. */
  private final List<InplaceEditorListener> listeners = new ArrayList<InplaceEditorListener>();

  /**
   * @param context The in-place context.
   * @param editCellBounds The bounds of the edited cell.
   * @param relativeLocation The click location, relative to the cell.
   * @return The editor widget.
   */
  public abstract Object getEditorComponent(AuthorInplaceContext context, Rectangle editCellBounds,
      Point relativeLocation);

  /** Gives the editor the focus. */
  public abstract void requestFocus();

  /** @return The edited value. */
  public abstract Object getValue();

  /** Stops editing and reports the value. */
  public abstract void stopEditing();

  /** Reports the value while editing goes on. */
  public abstract void commitValue();

  /** Cancels editing. */
  public abstract void cancelEditing();

  /** @return A description of the editor. */
  public abstract String getDescription();

  /** @return The rectangle to scroll into view, or null. */
  public abstract Rectangle getScrollRectangle();

  /** @param context The context whose values the editor shows again. */
  public abstract void refresh(AuthorInplaceContext context);

  /** @param listener The listener to add. */
  public void addEditingListener(InplaceEditorListener listener) {
    listeners.add(listener);
  }

  /** @param listener The listener to remove. */
  public void removeEditingListener(InplaceEditorListener listener) {
    listeners.remove(listener);
  }

  /** @param e The editing result. */
  protected void fireEditingStopped(EditingEvent e) {
    for (InplaceEditorListener l : new ArrayList<InplaceEditorListener>(listeners)) {
      l.editingStopped(e);
    }
  }

  /** @param e The value to commit. */
  protected void fireCommitValue(EditingEvent e) {
    for (InplaceEditorListener l : new ArrayList<InplaceEditorListener>(listeners)) {
      l.commitValue(e);
    }
  }

  /** Tells the listeners that editing was cancelled. */
  protected void fireEditingCanceled() {
    for (InplaceEditorListener l : new ArrayList<InplaceEditorListener>(listeners)) {
      l.editingCanceled();
    }
  }

  /** Tells the listeners that the value changed. */
  protected void fireEditingOccured() {
    for (InplaceEditorListener l : new ArrayList<InplaceEditorListener>(listeners)) {
      l.editingOccured();
    }
  }

  /** Asks for the next edit location. */
  protected void fireNextEditLocationRequested() {
    for (InplaceEditorListener l : new ArrayList<InplaceEditorListener>(listeners)) {
      l.nextEditLocationRequested();
    }
  }

  /** Asks for the previous edit location. */
  protected void firePreviousEditLocationRequested() {
    for (InplaceEditorListener l : new ArrayList<InplaceEditorListener>(listeners)) {
      l.previousEditLocationRequested();
    }
  }

  /**
   * @param context The in-place context.
   * @param key The argument name.
   * @return The argument as a Boolean (a Boolean or a "true"/"false" string), or null.
   */
  protected Boolean getBoolean(AuthorInplaceContext context, String key) {
    Object value = context.getArguments().get(key);
    if (value instanceof Boolean) {
      return (Boolean) value;
    }
    return value != null ? Boolean.valueOf(value.toString()) : null;
  }
}
