// Stand-in for the absent core library: keeps node pointers up to date after edits.
package ro.sync.ecss.component.editor;

/**
 * Keeps node pointers up to date.
 */
public class NodePointersMaintainer {
  /** Updates are pending. */
  private boolean pending;

  /** Marks that updates are pending. */
  public void markPending() {
    pending = true;
  }

  /** @return <code>true</code> when updates are pending. */
  public boolean hasPendingUpdates() {
    return pending;
  }

  /** Applies the pending updates. */
  public void update() {
    pending = false;
  }
}
