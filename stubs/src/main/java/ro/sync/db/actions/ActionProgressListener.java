// Stand-in for the absent core library: told when a tree action starts and ends.
package ro.sync.db.actions;

/** Told when a tree action starts and ends. */
public interface ActionProgressListener {
  /** The action started. */
  void started();

  /** @param success <code>true</code> if the action succeeded. */
  void finished(boolean success);
}
