// Stand-in for the absent core library: keeps views in step with the outline (token tree) of a document.
package ro.sync.exml.editor.outline;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class OutlineSynchronizer {

  private final Object modelHolder;

  private final List<OutlineListener> listeners = new CopyOnWriteArrayList<>();

  public OutlineSynchronizer(Object modelHolder, OutlineListener listener) {
    this.modelHolder = modelHolder;
    listeners.add(listener);
  }

  public Object getModelHolder() {
    return modelHolder;
  }

  public void addOutlineListener(OutlineListener listener) {
    listeners.add(listener);
  }

  public void structureChanged(Object[] path) {
    for (OutlineListener l : listeners) {
      l.structureChanged(path);
    }
  }

  public void nodesChanged(Object[] path) {
    for (OutlineListener l : listeners) {
      l.nodesChanged(path);
    }
  }

  /** The token under the caret is looked up in the token tree, which the stand-in does not build. */
  public void synchronizeCaret(Object document, int selectionStart, int selectionEnd) {
  }
}
